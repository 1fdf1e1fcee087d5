package com.intuit.spc.authorization.handshake.internal.configuration

/**
 * Object representing the configuration for the Fido feature.
 *
 * @property nnlSignatureFallbackEnabled A flag indicating whether the NNL signature fallback is enabled.
 */
data class FidoConfiguration(val nnlSignatureFallbackEnabled: Boolean)
