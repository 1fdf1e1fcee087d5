/*
 * Immutable name/value pair where the value may be null; equality compares both fields.
 */
package com.intuit.spc.authorization.handshake.internal

data class BasicNameValuePair internal constructor(val name: String, val value: String?)
