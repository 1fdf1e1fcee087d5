package com.intuit.iip.common

import java.util.Locale

/**
 * Get string representation of the default JAVA-style locale.
 *
 * @param isLowercase Denotes that result of execution should be returned in lowercase, if supported. For example,
 * locale "EN-US" gets reformatted to "en-us".
 *
 * @return Formatted string with Java-style locale.
 */
internal fun Locale.getFormattedLocale(isLowercase: Boolean = true): String {
    return if (isLowercase)
        // Underscores become hyphens, so a default locale of en_US yields "en-us" here, or "en-US"
        // without lowercasing.
        Locale.getDefault().toString().replace("_", "-").lowercase(Locale.getDefault())
    else
        Locale.getDefault().toString().replace("_", "-")
}
