/*
 * Copies each entry of the client's extraData into map as strings, throwing
 * IllegalArgumentException through require if a key is already present; a null extraData leaves
 * map unchanged.
 */
package com.intuit.spc.authorization.analytics

import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal

fun AuthorizationClientInternal.putExtraData(map: MutableMap<String, String>) {
    extraData?.let { clientExtraData ->
        for(key in clientExtraData.keys) {
            require(!map.containsKey(key)) {
                "`extraData` cannot contain key: '$key'. This key is already used."
            }
            map[key] = clientExtraData[key].toString()
        }
    }
}
