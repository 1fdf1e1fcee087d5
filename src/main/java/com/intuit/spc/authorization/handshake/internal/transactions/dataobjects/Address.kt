package com.intuit.spc.authorization.handshake.internal.transactions.dataobjects

import java.io.Serializable

/**
 * A data class containing address information of a user.
 */
data class Address(
    /**
     * Address1 of the user
     */
    var address1: String? = null,
    /**
     * City or Locality of the user
     */
    var cityOrLocality: String? = null,
    /**
     * State or Province of the user
     */
    var stateOrProvince: String? = null,
    /**
     * Postal code of the user
     */
    var postalCode: String? = null,
    /**
     * Country of the user
     */
    var country: String? = null,
    /**
     * Address type of the user
     */
    var type: String? = null) : Serializable
