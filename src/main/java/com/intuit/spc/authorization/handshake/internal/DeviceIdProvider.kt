/*
 * Abstracts where the device identifier string comes from, behind one read-only property.
 */
package com.intuit.spc.authorization.handshake.internal

interface DeviceIdProvider {
    val deviceId: String
}
