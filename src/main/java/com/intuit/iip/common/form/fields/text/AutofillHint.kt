package com.intuit.iip.common.form.fields.text

/**
 * The autofill hint given to a text field.
 */
enum class AutofillHint {
    Default,
    Username,
    EmailAddress,
    ZipCode,
    Password,
    PhoneNumber,
    Name
}
