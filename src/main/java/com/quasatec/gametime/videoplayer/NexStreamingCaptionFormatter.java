/*
 * Switches the player's CEA-608 caption channel on and off and keeps the activity's caption view
 * in step with that choice. The player always starts with captions off. setClosedCaptioningState
 * changes the channel, and when turning captions off it also blanks the caption view.
 */
package com.quasatec.gametime.videoplayer;

import android.app.Activity;

import com.nexstreaming.nexplayerengine.NexCaptionRenderer;
import com.nexstreaming.nexplayerengine.NexClosedCaption;
import com.nexstreaming.nexplayerengine.NexPlayer;

/**
 * Turns CEA-608 closed captions of the player on and off.
 */
public class NexStreamingCaptionFormatter {
    private NexPlayer nexPlayer;
    private NexCaptionRenderer captionRenderer;

    /**
     * The declaration order matters, because the ordinal is passed as the caption channel: OFF
     * gives 0 and ON gives 1.
     */
    public enum ClosedCaptionState {
        OFF, ON
    }

    private ClosedCaptionState currentClosedCaptionState = ClosedCaptionState.OFF;


    public NexStreamingCaptionFormatter(Activity activity, NexPlayer nexPlayer) {
        this.nexPlayer = nexPlayer;
        // With a null activity there is no caption view, and every later step that uses it is
        // skipped.
        if( activity !=null )
            captionRenderer = getCaptionRenderer(activity);

        // initialize the settings to a default state
        nexPlayer.setProperty(NexPlayer.NexProperty.SET_CEA608_TYPE, 1);

        nexPlayer.setCEA608CaptionChannel( currentClosedCaptionState.ordinal());

        if( captionRenderer !=null ){
            captionRenderer.setBGCaptionColor(NexClosedCaption.CaptionColor.BLACK, 255);
        }

    }


    /**
     * The caption view of the phone or the tablet VideoPlayerActivity.
     */
    static NexCaptionRenderer getCaptionRenderer(Activity activity) {
        // Works for the phone VideoPlayerActivity and the tablet one. Any other activity is cast
        // to the tablet class.
        return activity instanceof VideoPlayerActivity ? ((VideoPlayerActivity) activity).getCaptionRendererForCEA608()
                : ((com.quasatec.gametimebig.videoplayer.VideoPlayerActivity) activity).getCaptionRendererForCEA608();
    }

    public void setClosedCaptioningState(ClosedCaptionState state) {

        this.currentClosedCaptionState = state;

        nexPlayer.setCEA608CaptionChannel( currentClosedCaptionState.ordinal());

        // Turning captions off blanks and redraws the view, so the last caption does not stay on
        // screen.
        if (state == ClosedCaptionState.OFF) {
            if( captionRenderer!=null ){
                captionRenderer.makeBlankData();
                captionRenderer.invalidate();
            }
        }
    }

    public ClosedCaptionState getClosedCaptioningState() {
    	return this.currentClosedCaptionState;
    }

}
