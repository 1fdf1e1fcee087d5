/*
 * Pairs a continue or skip choice with its lowercase string value.
 */
package com.intuit.spc.authorization.handshake.internal.http.data

internal enum class RecordContactInfoStatusAction(val value: String) {
    CONTINUE("continue"),
    SKIP("skip")
}
