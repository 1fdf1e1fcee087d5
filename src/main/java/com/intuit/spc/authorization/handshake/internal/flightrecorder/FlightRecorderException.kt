/*
 * Signals rolling-file access before FlightRecorder's base directory has been set.
 */
package com.intuit.spc.authorization.handshake.internal.flightrecorder

internal class FlightRecorderException(message: String): Exception(message)
