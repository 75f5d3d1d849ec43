package com.xtremelabs.utilities.network;

import java.security.KeyStore;

/**
 * One network call run by a request session. Requests wait in the session's queue in the order
 * they were made.
 */
public abstract class Request<T> implements Comparable<Request<?>> {

	private static long requestsMade = 0;

	/**
	 * Counters shared by all requests, for logging.
	 */
	protected static int currentRequest = 0;
	protected static long apiRequestTime = 0;
	protected static long apiRequests = 0;

	/**
	 * Trusted certificates; null uses the JVM's default trust.
	 */
	protected KeyStore trusted;
	/**
	 * Milliseconds; -1 leaves the timeout unset.
	 */
	protected int connectionTimeout = -1;
	protected int readTimeout = -1;

	private final long order;

	public Request(KeyStore trusted) {
		this.trusted = trusted;
		synchronized (Request.class) {
			order = requestsMade++;
		}
	}

	/**
	 * Runs the call on the calling thread and tells the completion listener when done, whatever
	 * the outcome.
	 */
	public abstract void executeRequest(RequestCompletionListener completionListener);

	public abstract boolean isCancelled();

	public abstract String getUrl();

	@Override
	public int compareTo(Request<?> another) {
		return order < another.order ? -1 : (order == another.order ? 0 : 1);
	}
}
