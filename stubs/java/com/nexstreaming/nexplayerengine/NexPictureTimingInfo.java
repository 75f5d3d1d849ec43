// Stand-in for the NexStreaming NexPlayer SDK's picture timing (com.nexstreaming.nexplayerengine.NexPictureTimingInfo), which can't be had here.
package com.nexstreaming.nexplayerengine;

/**
 * Picture timing of a stream; the stand-in player sends none.
 */
public class NexPictureTimingInfo {
}
