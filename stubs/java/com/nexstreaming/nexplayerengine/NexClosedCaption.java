// Stand-in for the NexStreaming NexPlayer SDK's caption data (com.nexstreaming.nexplayerengine.NexClosedCaption), which can't be had here.
package com.nexstreaming.nexplayerengine;

/**
 * One caption from the stream; the stand-in player makes none.
 */
public class NexClosedCaption {

    public enum CaptionColor {
        BLACK
    }

    private int textType;

    public int getTextType() {
        return textType;
    }
}
