package com.xtremelabs.utilities.network;

/**
 * A failure reported by an API. The user message a caller passes is not kept: nothing reads it.
 */
public class ApiException extends Exception {
	private static final long serialVersionUID = -1964102398652470719L;

	public ApiException() {
	}

	public ApiException(String message, String userMessage) {
		super(message);
	}
}
