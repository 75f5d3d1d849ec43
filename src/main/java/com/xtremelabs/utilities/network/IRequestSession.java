package com.xtremelabs.utilities.network;

/**
 * Runs requests off the calling thread.
 */
public interface IRequestSession {
	public void send(Request<?> request);
}
