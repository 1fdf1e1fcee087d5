/*
 * Maps a storage method to a cache. Only SHARED_PREFS yields one, and DATABASE and DATASTRUCTURES
 * return null, so callers must check for null.
 */
package com.intuit.ems.iopm.model

import com.intuit.ems.iopm.util.IQBPCache
import com.intuit.ems.iopm.webservice.SharedPrefBackedCache

class QBPCacheProvider {

    companion object {

        @JvmStatic
        fun getCache(storingMethods: StoringMethods): IQBPCache? {

            return when (storingMethods) {
                StoringMethods.DATABASE -> null
                StoringMethods.SHARED_PREFS -> SharedPrefBackedCache
                StoringMethods.DATASTRUCTURES -> null
            }

        }

    }

}
