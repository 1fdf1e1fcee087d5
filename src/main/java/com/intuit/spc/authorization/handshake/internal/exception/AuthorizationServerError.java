package com.intuit.spc.authorization.handshake.internal.exception;

import java.util.Locale;

/**
 * The OAuth 2.0 error codes returned by the authorization server.
 */
public enum AuthorizationServerError {

	UNKNOWN("unknown"),
	INVALID_REQUEST("invalid_request"),
	INVALID_CLIENT("invalid_client"),
	INVALID_GRANT("invalid_grant"),
	UNAUTHORIZED_CLIENT("unauthorized_client"),
	INVALID_TOKEN("invalid_token"),
	INSUFFICIENT_SCOPE("insufficient_scope"),
	TEMPORARILY_UNAVAILABLE("temporarily_unavailable");

	/**
	 * The error code as the server writes it.
	 */
	private final String mErrorCode;

	AuthorizationServerError(String errorCode) {
		this.mErrorCode = errorCode;
	}

	/**
	 * Parses an error code, ignoring case. A null or unrecognized code gives UNKNOWN.
	 *
	 * @param errorCode the error code from the server response
	 * @return the matching server error
	 */
	public static AuthorizationServerError parse(String errorCode) {
		if (errorCode != null) {
			String code = errorCode.trim().toLowerCase(Locale.US);
			for (AuthorizationServerError serverError : values()) {
				if (serverError.mErrorCode.equals(code)) {
					return serverError;
				}
			}
		}
		return UNKNOWN;
	}

	@Override
	public String toString() {
		return mErrorCode;
	}
}
