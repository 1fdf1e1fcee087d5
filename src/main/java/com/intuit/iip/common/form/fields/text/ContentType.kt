package com.intuit.iip.common.form.fields.text

/**
 * The kind of text a field takes, which sets its input type.
 */
enum class ContentType {
    Text,
    Number,
    Password,
    EmailAddress
}
