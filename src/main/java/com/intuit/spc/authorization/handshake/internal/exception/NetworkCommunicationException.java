package com.intuit.spc.authorization.handshake.internal.exception;

import android.content.Context;

import androidx.annotation.NonNull;

import com.intuit.spc.authorization.R;

import java.net.ConnectException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * An exception wraps around an underlying network communication exception.
 */
public class NetworkCommunicationException extends IntuitAuthorizationException {

	/**
	 * Serialization ID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * HTTP status code (e.g., <code>401</code>), or zero for unknown status code.
	 */
	private int mStatusCode;

	/**
	 * Constructs a new <code>NetworkCommunicationException</code> with a specified
	 * status code and cause.
	 * @param statusCode the HTTP status code
	 * @param localMessage the detailed message for the network communication exception
	 * @param cause the underlying cause of the exception
	 */
	public NetworkCommunicationException(int statusCode,
										 String localMessage, Throwable cause) {
		// Only this constructor records a status code. Every other path leaves it at zero, which
		// means unknown.
		this(localMessage, cause);

		this.mStatusCode = statusCode;
	}

	/**
	 * Constructs a new <code>NetworkCommunicationException</code> without any
	 * underlying causing exception.
	 * @param localMessage the detailed message for the network communication exception
	 */
	public NetworkCommunicationException(String localMessage) {
		super(localMessage);
	}

	/**
	 * Constructs a new <code>NetworkCommunicationException</code> with a specified
	 * cause.
	 * @param localMessage the detailed message for the network communication exception
	 * @param cause the underlying cause of the exception
	 */
	public NetworkCommunicationException(String localMessage,
			Throwable cause) {
		super(localMessage, cause);
	}

	/**
	 * Creates a certificate expired network communication exception.
	 * @param localMessage the detailed message for the network communication exception
	 * @param cause the underlying cause of the exception
	 * @param context the context from which to obtain a localized exception message
	 * detailing the certificate expired error
	 * @return a new network communication exception that is detailing a certificate
	 * expired error
	 */
	public static NetworkCommunicationException createCertificateExpiredException(
			String localMessage, Throwable cause, Context context) {
		// The resource text is appended directly after localMessage with no separator. context
		// must not be null.
		String fullMessage = localMessage + context.getString(R.string.certificate_expired_exception_message);
		return new NetworkCommunicationException(fullMessage, cause);
	}

	/**
	 * Creates a content length mismatch exception.
	 * @param contentLength the supplied content length
	 * @param declaredContentLength the declared content length
	 * @return a new network communication exception that is detailing a content
	 * mismatch error
	 */
	public static NetworkCommunicationException createContentLengthMismatchException(
			String contentLength, int declaredContentLength) {
		// Locale.US keeps the number formatting independent of the device locale.
		String fullMessage = String.format(Locale.US,
				"Response data length (%s) did not match declared 'Content-Length' (%d)",
				contentLength, declaredContentLength);
		return new NetworkCommunicationException(fullMessage);
	}

	/**
	 * Creates a content length parsing exception.
	 * @param cause the underlying cause of the exception
	 * @return a new network communication exception that is detailing a content
	 * length parsing error
	 */
	public static NetworkCommunicationException createContentLengthParsingException(
			Throwable cause) {
		return new NetworkCommunicationException("Unable to parse 'Content-Length' response header.",
				cause);
	}

	/**
	 * Creates a HTTP exception.
	 * @param statusCode the HTTP status code
	 * @param serverMessage the detailed message from the server
	 * @param context the context from which to obtain a localized exception message
	 * detailing network errors
	 * @return a new network communication exception that is detailing a HTTP error
	 */
	public static NetworkCommunicationException createHttpException(
			int statusCode, String serverMessage, @NonNull Context context) {

		String descriptiveMessage = context.getString(R.string.network_exception_http_exception_message);
		// The localized text becomes part of the format pattern, so a percent sign in the resource
		// would be read as a specifier. The " - %s" part is added only for a non-null
		// serverMessage; with null the extra argument is ignored. For example, status 404 with
		// "Not Found" ends in " 404 - Not Found".
		String fullMessage = String.format(descriptiveMessage + " %d" + (serverMessage == null ? ""
				: " - %s"), statusCode, serverMessage);

		return new NetworkCommunicationException(statusCode, fullMessage, null);
	}

	/**
	 * Creates an invalid response value exception.
	 * @param name the name of the invalid response value
	 * @param value the value that was invalid
	 * @return a new network communication exception that is detailing an invalid
	 * response value error
	 */
	public static NetworkCommunicationException createInvalidResponseValueException(
			String name, String value) {
		// The value is shown before the name. For example, name "expires_in" with value "abc"
		// reads: Invalid response value (abc) for 'expires_in'.
		return new NetworkCommunicationException(String.format(Locale.US,
				"Invalid response value (%s) for '%s'.", value, name));
	}

	/**
	 * Creates a missing content type exception.
	 * @return a new network communication exception that is detailing a missing
	 * content type error
	 */
	public static NetworkCommunicationException createMissingContentTypeException() {
		return new NetworkCommunicationException("Missing 'Content-Type'");
	}

	/**
	 * Creates a missing response value exception.
	 * @param name the name of the missing response value
	 * @return a new network communication exception that is detailing a missing
	 * response value error
	 */
	public static NetworkCommunicationException createMissingResponseValueException(
			String name) {
		return new NetworkCommunicationException(String.format(Locale.US,
				"Missing response value for '%s'.", name));
	}


	/**
	 * Creates a network communication exception with the given message, or with a
	 * localized message for the HTTP status code when no message is given.
	 */
	public static NetworkCommunicationException createNetworkCommunicationException(int httpStatusCode, Context context, String message){
		String localMessage = message;

		// Null and empty messages both fall back to a localized text. Status 429 gets the
		// server-busy text instead of the generic one.
		if (message == null || message.isEmpty()) {
			if (httpStatusCode == 429) {
				localMessage = context.getString(R.string.network_exception_server_busy);
			}
			else {
				// The code is appended directly after the resource text with no separator. For
				// example, a 500 status ends the text with "500".
				localMessage = context.getString(R.string.network_exception_http_exception_message) + httpStatusCode;
			}
		}

		// httpStatusCode only shapes the message. It is not stored, so getHttpStatusCode returns
		// zero for this exception.
		return new NetworkCommunicationException(localMessage);
	}

	/**
	 * Creates a no error detail exception.
	 * @param context the context from which to obtain a localized exception message
	 * detailing network errors
	 * @return a new network communication exception that is detailing a no error
	 * detail error
	 */
	public static NetworkCommunicationException createNoErrorDetailException(
			@NonNull Context context) {
		return new NetworkCommunicationException(context
				.getString(R.string.network_exception_no_error_details));
	}

	/**
	 * Creates a no Internet connection exception.
	 * @param context the context from which to obtain a localized exception message
	 * detailing network errors
	 * @return a new network communication exception that is detailing a no Internet
	 * connection error
	 */
	public static NetworkCommunicationException createNoInternetConnectionException(
			@NonNull Context context) {
		return new NetworkCommunicationException(context
				.getString(R.string.network_exception_no_internet_error));
	}

	/**
	 * Creates a no Internet connection exception.
	 * @param context the context from which to obtain a localized exception message
	 * detailing network errors
	 * @param cause the underlying cause of the exception
	 * @return a new network communication exception that is detailing a no Internet
	 * connection error
	 */
	public static NetworkCommunicationException createNoInternetConnectionException(
			@NonNull Context context, Throwable cause) {
		return new NetworkCommunicationException(context
				.getString(R.string.network_exception_no_internet_error), cause);
	}

	/**
	 * Creates a no MFA options exception.
	 * @param context the context from which to obtain a no MFA options exception
	 * @return the no MFA options exception
	 */
	public static NetworkCommunicationException createNoMFAOptionException(
			@NonNull Context context) {
		return new NetworkCommunicationException(context.getString(
				R.string.no_mfa_error));
	}

	/**
	 * Creates a no response exception.
	 * @param context the context from which to obtain a localized exception message
	 * detailing a no response error
	 * @return a new network communication exception that is detailing a no response
	 * error
	 */
	public static NetworkCommunicationException createNoResponseException(
			@NonNull Context context) {
		return new NetworkCommunicationException(context
				.getString(R.string.network_exception_no_response));
	}

	/**
	 * Creates a resource not found exception.
	 * @param url the resource <code>URL</code> that could not be located
	 * @param context the context from which to obtain a localized exception message
	 * detailing network errors
	 * @return a new network communication exception that is detailing a missing
	 * resource error
	 */
	public static NetworkCommunicationException createResourceNotFoundException(
			URL url, @NonNull Context context) {
		// url must not be null. Its text is appended directly after the resource string.
		return new NetworkCommunicationException(context
				.getString(R.string.network_exception_resource_not_found)
				+ url.toString());
	}

	/**
	 * Creates an unexpected content exception.
	 * @param context the context from which to obtain a localized exception message
	 * detailing network errors
	 * @return a new network communication exception that is detailing an unexpected
	 * content error
	 */
	public static NetworkCommunicationException createUnexpectedContentException(
			@NonNull Context context) {
		return new NetworkCommunicationException(context
				.getString(R.string.network_exception_unexpected_response_content));
	}

	/**
	 * Creates an unexpected content type exception.
	 * @return a new network communication exception that is detailing an unexpected
	 * content type error
	 */
	public static NetworkCommunicationException createUnexpectedContentTypeException() {
		return new NetworkCommunicationException("Unexpected 'Content-Type'");
	}

    /**
     * Creates a HTTP exception, using a specific message for unknown hosts and
     * connection timeouts.
     */
    public static NetworkCommunicationException createHttpException(int httpStatusCode, String serverMessage, Throwable cause, @NonNull Context context) {

        String descriptiveMessage;

        // Checks run in order. An unknown host comes first, then a ConnectException whose nested
        // cause's message equals "Connection timed out", ignoring case. Anything else gets the
        // generic HTTP text with the status code.
        if(cause instanceof UnknownHostException){
        descriptiveMessage = context.getString(R.string.network_exception_unknown_host);
        } else if (cause instanceof ConnectException && cause.getCause() != null && "Connection timed out".equalsIgnoreCase(cause.getCause().getMessage())){
        descriptiveMessage = context.getString(R.string.network_exception_request_timed_out);
        } else{
        String descriptiveMessageShort = context.getString(R.string.alert_dialog_network_error_tag);
        String descriptiveMessageLong = context.getString(R.string.network_exception_http_exception_message);
        descriptiveMessage =  descriptiveMessageShort + descriptiveMessageLong;
        // The same pattern rule applies as in the other createHttpException: both localized texts
        // become part of the format, and " - %s" appears only for a non-null serverMessage.
        String fullMessage = String.format(descriptiveMessage + " %d" + (serverMessage == null ? ""
				: " - %s"), httpStatusCode, serverMessage);
        descriptiveMessage = fullMessage;
        }

        // httpStatusCode reaches only the message, and only in the generic branch. It is never
        // stored, so getHttpStatusCode returns zero here.
        return new NetworkCommunicationException(descriptiveMessage,cause);
    }

	/**
	 * Returns the HTTP status code for this network communication exception.
	 * @return the HTTP status code for this network communication exception,
	 * or zero if the status code is unknown
	 */
	public int getHttpStatusCode() {
		return mStatusCode;
	}

}
