// Stand-in for the NexStreaming NexPlayer SDK's video view (com.nexstreaming.nexplayerengine.NexVideoRenderer), which can't be had here.
package com.nexstreaming.nexplayerengine;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * A black view that stands where the video would be drawn. When its player starts it reports a
 * VIDEO_WIDTH x VIDEO_HEIGHT picture, then keeps the output rectangle the app gives it.
 */
public class NexVideoRenderer extends View {

    public static final int VIDEO_WIDTH = 1280;
    public static final int VIDEO_HEIGHT = 720;

    private IListener listener;
    private boolean firstFrameShown;
    private final Rect displayedRect = new Rect();

    public interface IListener {
        void onVideoSizeChanged();
        void onSizeChanged();
        void onFirstVideoRenderCreate();
        void onDisplayedRectChanged();
    }

    public NexVideoRenderer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public NexVideoRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void setPostNexPlayerVideoRendererListener(NexPlayer.IVideoRendererListener listener) {
    }

    public void init(NexPlayer player) {
        player.setRenderer(this);
    }

    public void getVideoSize(Point size) {
        size.set(firstFrameShown ? VIDEO_WIDTH : 0, firstFrameShown ? VIDEO_HEIGHT : 0);
    }

    public Rect getDisplayedRect() {
        return new Rect(displayedRect);
    }

    public void setOutputPos(int left, int top, int width, int height) {
        displayedRect.set(left, top, left + width, top + height);
        if (listener != null) {
            listener.onDisplayedRectChanged();
        }
    }

    public void clearCanvas() {
        invalidate();
    }

    public void onConfigChanged(Configuration newConfig) {
        requestLayout();
    }

    void onFirstFrame() {
        if (!firstFrameShown) {
            firstFrameShown = true;
            if (listener != null) {
                listener.onVideoSizeChanged();
                listener.onFirstVideoRenderCreate();
            }
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (listener != null) {
            listener.onSizeChanged();
        }
    }
}
