package com.intuit.spc.authorization.handshake.internal.exception;

/**
 * Base class of the exceptions reported by the authorization client.
 */
public class IntuitAuthorizationException extends Exception {

	/**
	 * Serialization ID.
	 */
	private static final long serialVersionUID = 1L;

	public IntuitAuthorizationException() {
		super();
	}

	public IntuitAuthorizationException(String message) {
		super(message);
	}

	public IntuitAuthorizationException(String message, Throwable cause) {
		super(message, cause);
	}

	public IntuitAuthorizationException(Throwable cause) {
		super(cause);
	}
}
