/*
 * MIME type strings for handled files; PDF is the only entry.
 */
package com.intuit.ems.iopm.qbpfileprovider

enum class MimeType(val value: String) {
    PDF("application/pdf")
}
