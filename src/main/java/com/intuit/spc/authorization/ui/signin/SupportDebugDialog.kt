/*
 * Shows a debug dialog from a sign-in fragment that lets the user share either the log history or
 * the metric history through the system share chooser. Both buttons go through one helper that
 * builds an ACTION_SEND intent. The helper first tries to attach the history as a file URI and
 * falls back to inline text if building that URI throws. The fragment must be attached, because
 * the dialog and the stream lambdas call requireContext and requireActivity.
 */
package com.intuit.spc.authorization.ui.signin

import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment

/**
 * The lambdas run only while the intent is built, so extraText is evaluated only when extraStream
 * throws.
 */
private fun BaseAuthorizationClientActivityFragment.shareSupportInfo(
    applicationName: String,
    applicationDisplayName: String,
    subject: String,
    @StringRes sharePopupTitleRes: Int,
    extraStream: () -> Uri?,
    extraText: () -> String,
) {

    /* Build the intent to share the diagnostic information. */
    val intent = Intent(Intent.ACTION_SEND).apply {
        // For example, subject "Metrics" gives "Metrics info for " followed by applicationName.
        putExtra(Intent.EXTRA_SUBJECT, "$subject info for $applicationName")

        type = "text/plain"

        try {
            // A null URI is still put as the extra; only an exception switches to the text
            // fallback.
            putExtra(Intent.EXTRA_STREAM, extraStream())

            // The read grant lets the chosen app open the content URI; it is skipped together with
            // the stream on failure.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        catch (e: Exception) {

            /* Fall back to sending the history as plain text. */

            putExtra(Intent.EXTRA_TEXT, extraText())
        }
    }

    /* Show the popup to initiate sharing the intent. */
    startActivity(Intent.createChooser(intent,
        getString(sharePopupTitleRes)
        .replace("\$PRODUCT", applicationDisplayName)))
}

/**
 * The negative button shares logs and the positive button shares metrics, both through the same
 * loggingAuthority; being cancelable, the dialog can be dismissed without sharing.
 */
internal fun BaseAuthorizationClientActivityFragment.showSupportDebugButton(
    debugMessage: String,
    loggingAuthority: String,
    applicationName: String,
    applicationDisplayName: String,
) {

    /* Show the "secret" debug button dialog with buttons for different useful diagnostic files to share. */
    AlertDialog.Builder(requireContext())
        .setTitle(getString(R.string.secret_debug_button))
        .setMessage(debugMessage)
        .setNegativeButton(R.string.alert_share_logs) { _, _ ->
            shareSupportInfo(
                applicationName = applicationName,
                applicationDisplayName = applicationDisplayName,
                subject = "Support",
                sharePopupTitleRes = R.string.share_logs_title,
                extraStream = { getUriForTemporaryFileWithLogHistory(requireActivity(), loggingAuthority) },
                extraText = { getLogHistoryAsString() },
            )
        }
        .setPositiveButton(R.string.alert_share_metrics) { _, _ ->
            shareSupportInfo(
                applicationName = applicationName,
                applicationDisplayName = applicationDisplayName,
                subject = "Metrics",
                sharePopupTitleRes = R.string.share_metrics_title,
                extraStream = { getUriForTemporaryFileWithMetricHistory(requireActivity(), loggingAuthority) },
                extraText = { getMetricHistoryAsString() },
            )
        }
        .setCancelable(true)
        .show()
}
