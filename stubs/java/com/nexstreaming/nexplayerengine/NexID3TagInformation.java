// Stand-in for the NexStreaming NexPlayer SDK's timed metadata (com.nexstreaming.nexplayerengine.NexID3TagInformation), which can't be had here.
package com.nexstreaming.nexplayerengine;

/**
 * Timed metadata of a stream; the stand-in player sends none.
 */
public class NexID3TagInformation {
}
