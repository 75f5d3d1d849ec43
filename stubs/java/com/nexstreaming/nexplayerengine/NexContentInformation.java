// Stand-in for the NexStreaming NexPlayer SDK's content information (com.nexstreaming.nexplayerengine.NexContentInformation), which can't be had here.
package com.nexstreaming.nexplayerengine;

/**
 * What the player knows of the open stream.
 */
public class NexContentInformation {
    /** Duration in milliseconds. */
    public int mMediaDuration;
}
