package com.intuit.spc.authorization.handshake.internal.exception;

import java.util.Locale;

/**
 * Indicates that an identity service failed because of some type of error.
 *
 * <p>This exception is an encapsulation of the error codes returned by the
 * identity server.</p>
 */
public class IdentityServerException extends NetworkCommunicationException {

	/**
	 * Enumeration of identity server error codes.
	 */
	public static enum IdentityServerErrorType {

		/**
		 * Unknown identity server error type.
		 */
		UNKNOWN(-1),

		/**
		 * The user's account is locked out.
		 */
		LOCKED_OUT,

		/**
		 * The username is invalid.
		 */
		INVALID_USERNAME,

		/**
		 * The password is invalid.
		 */
		INVALID_PASSWORD,

		/**
		 * The user was not found.
		 */
		USER_NOT_FOUND,

		/**
		 * The credentials are not correct for an identity.
		 */
		INVALID_CREDENTIALS,

		/**
		 * Access was denied.
		 */
		ACCESS_DENIED,

		/**
		 * The identity is inactive.
		 */
		INACTIVE_IDENTITY,

		/**
		 * Found duplicate user.
		 */
		DUPLICATE_USER,

		/**
		 * The confirmation id is invalid.
		 */
		INVALID_CONFIRMATION_ID,

		/**
		 * The address is missing.
		 */
		MISSING_ADDRESS,

		/**
		 * The address is invalid.
		 */
		INVALID_ADDRESS,

		/**
		 * The full name is invalid.
		 */
		INVALID_FULLNAME,

		/**
		 * The SSN is invalid.
		 */
		INVALID_SSN,

		/**
		 * An argument is invalid.
		 */
		INVALID_ARGUMENT,

		/**
		 * Personal data entered does not match the data on record.
		 */
		MISMATCHING_PII,

		/**
		 * The IDP signals that a maximum limit was exceeded.
		 */
		IDP_MAX_LIMIT_EXCEEDED,

		/**
		 * The IDP signals that the user was not found.
		 */
		IDP_USER_NOT_FOUND,

		/**
		 * The IDP signals that the user was denied.
		 */
		IDP_USER_DENIED,

		/**
		 * The IDP signals that it is disabled.
		 */
		IDP_DISABLED,

		/**
		 * The IDP signals that the session timed out.
		 */
		IDP_SESSION_TIMEOUT,

		/**
		 * A maximum limit was exceeded.
		 */
		MAX_LIMIT_EXCEEDED,

		/**
		 * The TOTP code is invalid.
		 */
		INVALID_TOTP_CODE,

		/**
		 * The TOTP key is invalid.
		 */
		INVALID_TOTP_KEY,

		/**
		 * The password contains the username.
		 */
		PASSWORD_IN_USERNAME,

				/**
				 * The username is contained in the password.
				 */
				USERNAME_IN_PASSWORD,

				/**
				 * The password was used before.
				 */
				PREVIOUSLY_USED_PASSWORD,

				/**
				 * The IAM ticket is invalid.
				 */
				INVALID_IAM_TICKET,

				/**
				 * The phone number is not supported.
				 */
				NOT_SUPPORTED_PHONE,

				/**
				 * An error has occurred inside the service.
				 */
				SERVICE_INTERNAL_ERROR,

				/**
				 * The service is currently unavailable.
				 */
				SERVICE_UNAVAILABLE,

		/**
		 * The challenge token is invalid.
		 */
		CHALLENGE_TOKEN_INVALID,

		/**
		 * Reauthentication of the identity is required.
		 */
		REAUTHENTICATION_REQUIRED,

		/**
		 * The requested feature is disabled
		 */
		DISABLED_FEATURE,

		/**
		 * The action is ineligible to execute
		 */
		INELIGIBLE,

		/**
		 * The user is required to provide the current password
		 */
		CURRENT_PASSWORD_REQUIRED;

		/**
		 * Value that uniquely identifies this error type.
		 */
		private int code;

		/**
		 * Constructs a new <code>IdentityServerErrorType</code> with the value of
		 * its ordinal.
		 */
		IdentityServerErrorType() {
			// Codes follow declaration order. UNKNOWN holds ordinal 0 but code -1, so LOCKED_OUT
			// is 1, INVALID_USERNAME is 2, and so on, and code 0 is never produced. Inserting,
			// removing or reordering constants shifts the code of every later constant.
			code = this.ordinal();
		}

		/**
		 * Constructs a new <code>IdentityServerErrorType</code> with the specified
		 * value.
		 * @param code the unique error code
		 */
		IdentityServerErrorType(int code) {
			this.code = code;
		}

		/**
		 * Parses the <code>IdentityServerErrorType</code> with the specified name.
		 * @param str the name from which to parse the error type
		 * @return an identity server error type instance for the specified name;
		 * will always return a non-null value
		 */
		public static IdentityServerErrorType parse(String str) {//NOSONAR - simple error type valueOf()
			IdentityServerErrorType identityServerErrorType;

			// A null name (NullPointerException from toUpperCase) or a name matching no constant
			// yields UNKNOWN, so this never returns null.
			try {
				// Matching is by constant name, ignoring case. Locale.US keeps the upper-casing
				// independent of the device locale. For example, "locked_out" gives LOCKED_OUT.
				identityServerErrorType = IdentityServerErrorType.valueOf(str.toUpperCase(Locale.US));
			} catch (IllegalArgumentException | NullPointerException e) {
				identityServerErrorType = IdentityServerErrorType.UNKNOWN;
			}

			return identityServerErrorType;
		}

		/**
		 * Returns the code identifying this error type.
		 * @return the identifying error code
		 */
		public int getCode() {
			return code;
		}
	};//NOSONAR - complex enum class

	/**
	 * Serialization ID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The specific identity server error that occurred.
	 */
	private IdentityServerErrorType mIdentityServerErrorType;

	/**
	 * A boolean variable to indicate risk profiling error and access denied.
	 */
	private boolean isRiskProfilingErrorAndAccessDenied = false;

	/**
	 * Constructs a new <code>IdentityServerException</code> with the specified
	 * parameters.
	 * @param identityServerErrorType the specific identity server error
	 * @param statusCode the HTTP status code
	 * @param message the detailed message
	 * @param cause the underlying cause of the exception
	 * @param riskProfilingErrorAndAccessDenied whether this is a risk profiling error and access denied
	 */
	protected IdentityServerException(IdentityServerErrorType identityServerErrorType, int statusCode,
			String message, Exception cause, boolean riskProfilingErrorAndAccessDenied) {
		// The status code is handed to NetworkCommunicationException, so getHttpStatusCode reports
		// it for this exception.
		super(statusCode, message, cause);

		this.mIdentityServerErrorType = identityServerErrorType;
		// The risk profiling flag is fixed at construction and cannot change afterwards.
		this.isRiskProfilingErrorAndAccessDenied = riskProfilingErrorAndAccessDenied;
	}

	/**
	 * Returns the specific identity server error that occurred.
	 * @return the specific identity server error that occurred
	 */
	public IdentityServerErrorType getIdentityServerErrorType() {
		return this.mIdentityServerErrorType;
	}

	/**
	 * Returns whether we are dealing with a RiskProfiling Error And Access Denied.
	 * @return true-if we are dealing with a RiskProfiling Error And Access Denied
	 */
	public boolean isRiskProfilingErrorAndAccessDenied() {
		return isRiskProfilingErrorAndAccessDenied;
	}

}
