/*
 * Callback contract for a typed result or either failure kind, plus cancellation and file-caching
 * queries.
 */
package com.xtremelabs.utilities.network;

public interface ApiListener<T> {
	public void onSuccess(T object);
	public void onFailure(ApiException error);
	public void onFailure(RequestException error);
	public boolean isCancelled();
	public boolean isCachedOnFileSystem();
}
