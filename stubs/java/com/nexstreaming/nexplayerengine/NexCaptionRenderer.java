// Stand-in for the NexStreaming NexPlayer SDK's caption view (com.nexstreaming.nexplayerengine.NexCaptionRenderer), which can't be had here.
package com.nexstreaming.nexplayerengine;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * A transparent view over the video that holds the caption handed to it and the area to draw it
 * in. The stand-in player sends no captions, so there is nothing to draw.
 */
public class NexCaptionRenderer extends View {

    private final Rect renderArea = new Rect();
    private NexClosedCaption caption;

    public NexCaptionRenderer(Context context, int width, int height) {
        super(context);
    }

    public void setRenderArea(int left, int top, int width, int height) {
        renderArea.set(left, top, left + width, top + height);
    }

    public void SetData(NexClosedCaption caption) {
        this.caption = caption;
    }

    public void setBGCaptionColor(NexClosedCaption.CaptionColor color, int opacity) {
    }

    public void makeBlankData() {
        caption = null;
    }
}
