package com.xtremelabs.utilities.network;

/**
 * A failure reported by an API, with a message that can be shown to the user.
 */
public class ApiException extends Exception {
	private static final long serialVersionUID = -1964102398652470719L;

	private String userMessage;

	public ApiException() {
	}

	public ApiException(String message, String userMessage) {
		super(message);
		this.userMessage = userMessage;
	}

	public String getUserMessage() {
		return userMessage;
	}
}
