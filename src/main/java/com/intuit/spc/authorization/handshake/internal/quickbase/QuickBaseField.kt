/*
 * Pairs a numeric field id with its value already rendered as text.
 */
package com.intuit.spc.authorization.handshake.internal.quickbase

open class QuickBaseField(
    val id: Int,
    val value: String
)
