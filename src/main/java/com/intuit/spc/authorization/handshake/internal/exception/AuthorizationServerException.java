package com.intuit.spc.authorization.handshake.internal.exception;

import android.content.Context;

import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.handshake.internal.Logger;
import com.intuit.spc.authorization.handshake.internal.exception.helper.ExceptionUtility;
import com.intuit.spc.authorization.handshake.internal.transactions.ServerErrorResponse;

/**
 * Encapsulation of an error response from the SPC authorization service.
 */
public class AuthorizationServerException extends NetworkCommunicationException {

	/**
	 * Serialization ID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The error reported by the authorization server.
	 */
	private AuthorizationServerError mServerError;
	
	/**
	 * S2S-decoded error description, "descriptive information on the error".
	 */
	private String mServerErrorDescription;
	
	/**
	 * S2S-decoded error reason, "primary information on the error".
	 */
	private String mServerErrorReason;
	
	/**
	 * S2S-decoded error reason detail, "secondary information on the error".
	 */
	private String mServerErrorReasonDetail;
	
	/**
	 * Constructs a new <code>AuthorizationServerException</code> with the specified
	 * diagnostic message and the specified server error.
	 * @param diagnosticMessage the diagnostic message
	 * @param serverError the server error
	 */
	private AuthorizationServerException(String diagnosticMessage, String serverError) {
		// The status code stays at its default, so getHttpStatusCode returns zero for exceptions
		// built by this constructor.
		super(diagnosticMessage);
		
		this.mServerError = AuthorizationServerError.parse(serverError);
	}
	
	/**
	 * Appends error information onto a specified diagnostic message buffer.
	 *
	 * <p>The value that gets appended to the buffer takes the form:
	 * <code>, [errorTag] "<errorValue>"</code>.</p>
	 * 
	 * @param buffer the buffer to which to append
	 * @param errorTag the error tag (e.g., error reason)
	 * @param errorValue the error value (e.g., error from authorization server)
	 */
	private static void appendErrorInfo(StringBuffer buffer,
			String errorTag, String errorValue) {
		
		// Null or empty values are skipped entirely, so no tag is left without a value. For
		// example, tag Reason and value x append: , Reason "x"
		if (errorValue != null && !errorValue.isEmpty()) {
			buffer.append(", ");
			buffer.append(errorTag);
			buffer.append(" \"");
			buffer.append(errorValue);
			buffer.append("\"");
		}
	}
	
	/**
	 * Creates and returns an <code>AuthorizationServerException</code>
	 * for a specified server error response.
	 * 
	 * @param context a context to obtain localized string resources
	 * @param serverErrorResponse a parsed server error response
	 * @param serverError the server error, if known
	 * @return a <code>AuthorizationServerException</code> instance
	 */
	public static AuthorizationServerException createAuthorizationServerException(
			Context context, ServerErrorResponse serverErrorResponse, AuthorizationServerError serverError) {
		String serverErrorDescription = null;
		String serverErrorReason = null;
		String serverErrorReasonDetail = null;
		
		if (serverErrorResponse != null) {
			serverErrorDescription = serverErrorResponse.getErrorDescription();
			serverErrorReason = serverErrorResponse.getErrorReason();
			serverErrorReasonDetail = serverErrorResponse.getErrorReasonDetail();
		}
		
		// A null error becomes UNKNOWN, so neither the stored error nor the fallback message below
		// carries null.
		if (serverError == null) {
			serverError = AuthorizationServerError.UNKNOWN;
		}
		
		String diagnosticMessage;
		
		// Reason checks run before the serverError checks, so an account_lockout or
		// user_not_in_realm reason wins over whatever error code came with it. Calling
		// equalsIgnoreCase on the literal lets a null reason simply not match.
		if ("account_lockout".equalsIgnoreCase(serverErrorReason)) {
			if (context != null) {
				// The response is passed on as is. A null response or a null detail falls back to
				// the lockout text without a duration.
				diagnosticMessage = generateAccountLockoutErrorDescription(context, serverErrorResponse);
			} else {
				diagnosticMessage = "Account lockout";
			}
		} else if ("user_not_in_realm".equalsIgnoreCase(serverErrorReason)) {//NOSONAR
			
			if (context != null) {
				diagnosticMessage = context.getString(R.string.user_not_in_realm);
			} else {
				diagnosticMessage = "Not in realm";
			}
		} else if (AuthorizationServerError.INVALID_GRANT.equals(serverError)) {
			if (context != null) {
				diagnosticMessage = context.getString(R.string.unexpected_error_try_again);
			} else {
				diagnosticMessage = "Invalid grant";
			}
		} else if (AuthorizationServerError.INVALID_TOKEN.equals(serverError)) {
			if (context != null) {
				diagnosticMessage = context.getString(R.string.mfa_confirmation_code_entry_expiry_dialog_message_text);
			} else {
				diagnosticMessage = "Expired token";
			}
		} else {
			StringBuffer bf = new StringBuffer();
			
			bf.append(context != null ? context.getString(R.string.alert_dialog_server_error_tag) : "Authorization Server Exception");
			bf.append(" \"");
			bf.append(serverError);
			bf.append("\"");
			
			//Add server error description if any
			if(context != null){
				appendErrorInfo(bf, context.getString(R.string.alert_dialog_error_description_tag), serverErrorDescription);
				//Add server error reason if any
				appendErrorInfo(bf, context.getString(R.string.alert_dialog_error_reason_tag), serverErrorReason);
				//Add server error reason detail if any
				appendErrorInfo(bf, context.getString(R.string.alert_dialog_error_reason_detail_tag), serverErrorReasonDetail);
			}
			diagnosticMessage = bf.toString();
		}
		
		// The raw server fields are kept on the exception even when the message is a localized
		// text that leaves them out.
		return new AuthorizationServerException(
				diagnosticMessage, serverErrorDescription, serverErrorReason, serverErrorReasonDetail, serverError);
	}
	
	/**
	 * Generates a localized account lockout error description.
	 * 
	 * @param context a context to obtain localized string resources
	 * @param serverErrorResponse a server error response to include optional
	 *        lockout duration details
	 * @return a localized account lockout error description
	 */
	private static String generateAccountLockoutErrorDescription(Context context,
			ServerErrorResponse serverErrorResponse) {
		int lockOutDuration = 0;
		
		// The reason detail doubles as the lockout duration. A non-numeric value is logged and
		// leaves the duration at zero.
		if (serverErrorResponse != null && serverErrorResponse.getErrorReasonDetail() != null) {
			try {
				lockOutDuration = new Integer(serverErrorResponse.getErrorReasonDetail()).intValue();
			} catch (NumberFormatException e) {
				Logger.getInstance().logError(
						"Unable to parse lockout duration: " + e.toString());
			}
		}
		
		String localizedErrorDescription;
		
		// Zero or negative durations, including a failed parse, get the plain lockout text.
		if (lockOutDuration > 0) {
			localizedErrorDescription = ExceptionUtility
					.generateAccountLockoutErrorDescription(context, lockOutDuration);
		} else {
			localizedErrorDescription = context.getString(R.string.account_locked_out);
		}
		
		return localizedErrorDescription;
	}
	
	/**
	 * Returns the server error.
	 * 
	 * @return the server error
	 */
	public AuthorizationServerError getServerError() {
		return this.mServerError;
	}
	
	/**
	 * Returns the S2S-decoded error description, "descriptive information on the
	 * error".
	 * 
	 * @return the S2S-decoded error description
	 */
	public String getServerErrorDescription() {
		return this.mServerErrorDescription;
	}

	/**
	 * Returns the S2S-decoded error reason, "primary information on the error".
	 * 
	 * @return the S2S-decoded error reason
	 */
	public String getServerErrorReason() {
		return this.mServerErrorReason;
	}

	/**
	 * Returns the S2S-decoded error reason detail, "secondary information on the
	 * error".
	 * 
	 * @return the S2S-decoded error reason detail
	 */
	public String getServerErrorReasonDetail() {
		return this.mServerErrorReasonDetail;
	}
	
	/**
	 * Constructs a new <code>AuthorizationServerException</code> with the specified
	 * arguments.
	 * @param diagnosticMessage the diagnostic message
	 * @param serverErrorDescription the error descriptive information
	 * @param serverErrorReason the primary error information
	 * @param serverErrorReasonDetail the secondary error information
	 * @param serverError the error from the authorization server
	 */
	public AuthorizationServerException(String diagnosticMessage,
			String serverErrorDescription, String serverErrorReason,
			String serverErrorReasonDetail, AuthorizationServerError serverError) {
		// No status code is recorded here either, so getHttpStatusCode returns zero.
		super(diagnosticMessage);
		
		this.mServerError = serverError;
		this.mServerErrorDescription = serverErrorDescription;
		this.mServerErrorReason = serverErrorReason;
		this.mServerErrorReasonDetail = serverErrorReasonDetail;
	}
	

	
	/**
	 * Constructs an AuthorizationServerException
   * @param httpStatusCode - Http status code
   * @param context - Context to obtain the localized message, may be null
   * @param parsedServerErrorCode - Exception code from the Token service
   * @param serverErrorDescription - Error description from the Token service
   * @return AuthorizationServerException
   */
	public static AuthorizationServerException createAuthorizationServerException(final int httpStatusCode,
	                                                                             final Context context,
	                                                                             final String parsedServerErrorCode,
	                                                                             final String serverErrorDescription) {

    String message;
    String serverErrorCode = parsedServerErrorCode;
    // A 503 status replaces whatever code the server sent, so the error is then always
    // TEMPORARILY_UNAVAILABLE. The description is still kept.
    if(httpStatusCode == 503){
      serverErrorCode = AuthorizationServerError.TEMPORARILY_UNAVAILABLE.name();
    }

		if(context != null){
		  message = ExceptionUtility.generateServerErrorMessage(serverErrorCode, serverErrorDescription, context);
		}
		else{
      message = "Authorization Server Exception";
		}

		// This constructor parses the code string into an AuthorizationServerError. Reason and
		// reason detail stay null on this path.
		AuthorizationServerException exception = new AuthorizationServerException(message, serverErrorCode);
		// The description is set after construction because the string-based constructor does not
		// take one.
		exception.mServerErrorDescription = serverErrorDescription;

		return exception;
	}
}
