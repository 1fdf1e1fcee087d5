/*
 * A field whose value is the file bytes as URL-safe, unwrapped Base64, keeping the filename
 * alongside.
 */
package com.intuit.spc.authorization.handshake.internal.quickbase

import android.util.Base64

class QuickBaseFileField(
    id: Int,
    val filename: String,
    bytes: ByteArray
) : QuickBaseField(id, Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP))
