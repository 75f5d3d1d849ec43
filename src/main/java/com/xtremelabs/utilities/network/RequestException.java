package com.xtremelabs.utilities.network;

/**
 * A network or HTTP failure of a request.
 */
public class RequestException extends Exception {
	private static final long serialVersionUID = 6425311358404539208L;

	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
