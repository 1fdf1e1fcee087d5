/*
 * Builds user-facing error text from Android string resources. One method turns a remaining
 * lockout time in seconds into whole hours and minutes and picks singular or plural wording for
 * each. The other builds a server error message from an optional error ID and an optional detail.
 * Both read their text through the given Context; the server message falls back to fixed English
 * text, and logs an error, when the Context is null.
 */
package com.intuit.spc.authorization.handshake.internal.exception.helper;

import android.content.Context;

import androidx.annotation.NonNull;

import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.handshake.internal.Logger;

public class ExceptionUtility {

    /**
     * Leftover seconds are dropped. For example, 5460 seconds gives hourLeft 1 and minutesLeft 31,
     * which selects the "hour, mins" string with 31. 59 seconds gives 0 hours and 0 minutes, which
     * selects the minutes-plural string with 0.
     */
    public static String generateAccountLockoutErrorDescription(Context context, long retrySecondsLeft) {
        long hourLeft = retrySecondsLeft / 3600;
        // The minutes are the remainder after whole hours: 7260 % 3600 = 60, and 60 / 60 = 1
        // minute.
        long minutesLeft = retrySecondsLeft % 3600 / 60;

        String errorDescription;

        // Any wait under an hour, including zero minutes, uses minute-only wording.
        if (hourLeft == 0) {
            if (minutesLeft == 1) {
                errorDescription = context.getString(R.string.account_locked_out_min);
            } else {
                errorDescription = String.format(context.getString(R.string.account_locked_out_mins), minutesLeft);
            }
        } else if (hourLeft == 1) {
            if (minutesLeft == 0) {
                errorDescription = context.getString(R.string.account_locked_out_hour);
            } else if (minutesLeft == 1) {
                errorDescription = context.getString(R.string.account_locked_out_hour_min);
            } else {
                errorDescription = String.format(context.getString(R.string.account_locked_out_hour_mins), minutesLeft);
            }
        } else {
            if (minutesLeft == 0) {
                errorDescription = String.format(context.getString(R.string.account_locked_out_hours), hourLeft);
            } else if (minutesLeft == 1) {
                errorDescription = String.format(context.getString(R.string.account_locked_out_hours_min), hourLeft);
            } else {
                errorDescription = String.format(context.getString(R.string.account_locked_out_hours_mins), hourLeft, minutesLeft);
            }
        }
        return errorDescription;
    }

    /**
     * The error ID takes priority. The detail is appended only when an ID is present; otherwise
     * the detail fills the ID's placeholder itself.
     */
    public static String generateServerErrorMessage(String errorID, String detail, @NonNull Context context) {
        String message;

        if (context != null) {
            if (errorID != null && !errorID.isEmpty()) {
                message = String.format(context.getString(R.string.server_error), errorID);

                if (detail != null && !detail.isEmpty()) {
                    message += String.format(context.getString(R.string.server_error_detail), detail);
                }
            } else if (detail != null && !detail.isEmpty()) {
                // With no ID, the detail goes into the same server_error format that an ID would
                // use.
                message = String.format(context.getString(R.string.server_error), detail);
            } else {
                message = context.getString(R.string.server_error_no_info);
            }
        } else {
            String loggingMessage = "Context cannot be null in generateServerErrorMessage";
            Logger.getInstance().logError(loggingMessage);

            message = "Server Error";
        }

        return message;
    }
}
