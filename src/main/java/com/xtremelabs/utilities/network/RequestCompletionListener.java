package com.xtremelabs.utilities.network;

/**
 * Told once when a request has finished, so its session can start the next one.
 */
public interface RequestCompletionListener {
	public void onComplete();
}
