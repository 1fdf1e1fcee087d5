package com.intuit.spc.authorization.handshake.internal.exception;

/**
 * Thrown when the device information cannot be read.
 */
public class DeviceInfoException extends IntuitAuthorizationException {

	/**
	 * Serialization ID.
	 */
	private static final long serialVersionUID = 1L;

	public DeviceInfoException() {
		super("Unable to obtain device information");
	}
}
