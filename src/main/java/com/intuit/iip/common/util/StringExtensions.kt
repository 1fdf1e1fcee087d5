package com.intuit.iip.common.util

/**
 * Returns whether the current string changed, ignoring case; null on either side counts as no change.
 */
infix fun String?.didChange(other: String?): Boolean {
    // For example, "Abc" didChange "abc" is false, and null didChange "x" is false.
    return this != null && other != null && !this.equals(other, true)
}
