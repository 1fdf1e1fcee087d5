package com.intuit.ems.iopm.constants

/**
 * Provides a set of Strings that are commonly used.
 */
object StringConstants {

    /**
     * Represents an empty string.
     */
    const val BLANK_STRING: String = ""

    /**
     * Represents a space.
     */
    const val SPACE: String = " "

}
