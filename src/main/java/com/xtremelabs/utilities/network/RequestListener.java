package com.xtremelabs.utilities.network;

import org.apache.http.cookie.Cookie;

import java.util.List;

/**
 * Receives the outcome of a request on the thread that ran it.
 */
public interface RequestListener<T> {
	public void onSuccess(T response, List<Cookie> cookies);
	public void onFailure(RequestException error);
	public boolean isCancelled();
}
