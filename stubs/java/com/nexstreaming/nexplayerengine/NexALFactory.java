// Stand-in for the NexStreaming NexPlayer SDK's decoder factory (com.nexstreaming.nexplayerengine.NexALFactory), which can't be had here.
package com.nexstreaming.nexplayerengine;

import android.content.Context;

/**
 * Picks the decoders for a device; the stand-in player decodes nothing.
 */
public class NexALFactory {

    public boolean init(Context context, String deviceModel, String strRenderMode, int logLevel, int colorDepth) {
        return true;
    }

    public void release() {
    }
}
