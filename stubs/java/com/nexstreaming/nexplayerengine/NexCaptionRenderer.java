// Stand-in for the NexStreaming NexPlayer SDK's caption view (com.nexstreaming.nexplayerengine.NexCaptionRenderer), which can't be had here.
package com.nexstreaming.nexplayerengine;

import android.content.Context;
import android.view.View;

/**
 * A transparent view over the video that accepts and ignores captions: the stand-in player sends
 * none, so there is nothing to draw.
 */
public class NexCaptionRenderer extends View {

    public NexCaptionRenderer(Context context, int width, int height) {
        super(context);
    }

    public void setRenderArea(int left, int top, int width, int height) {
    }

    public void SetData(NexClosedCaption caption) {
    }

    public void setBGCaptionColor(NexClosedCaption.CaptionColor color, int opacity) {
    }

    public void makeBlankData() {
    }
}
