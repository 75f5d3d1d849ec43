package com.xtremelabs.utilities.cache;

import java.io.IOException;
import java.io.InputStream;

/**
 * A keyed store of cached entries. Writes and LRU passes return a byte count, or -1 when unknown.
 */
public interface Cacher<T> {
	public String getName();

	public boolean exists(String key);

	public long write(String key, InputStream inputStream) throws IOException;

	public long write(String key, byte[] bytes) throws UnableToWriteException, IOException;

	/**
	 * Null when the key is not cached.
	 */
	public T read(String key);

	public T readBytes(String key);

	/**
	 * Removes the least recently used entries until the cache holds at most cacheSize bytes, and
	 * returns the bytes removed.
	 */
	public long executeLRU(long cacheSize);

	public void removeAll();
}
