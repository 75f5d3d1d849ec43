package com.xtremelabs.utilities.cache;

/**
 * A cache entry could not be written.
 */
public class UnableToWriteException extends Exception {
	private static final long serialVersionUID = -4263512385460418437L;

	public UnableToWriteException(String message) {
		super(message);
	}
}
