package com.intuit.ems.iopm.webservice

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.intuit.ems.iopm.contextholder.ContextHolder
import com.intuit.ems.iopm.util.IQBPCache
import kotlin.jvm.JvmStatic

/**
 * SharedPrefBackedCache
 *
 * This class implements caching methods in a shared preferences way
 *
 * @constructor Create empty SharedPrefBackedCache
 */
class SharedPrefBackedCache {

    /**
     * Companion object implementing the cache operations
     */
    companion object: IQBPCache {

        /**
         * Prepended to every key to separate this cache's entries from other entries in the
         * default preferences file.
         */
        const val PREFIX = "SPBC"

        /**
         * Fetched again from ContextHolder on every access; when it is null, writes and deletes do
         * nothing and getData returns null.
         */
        @JvmStatic
        val prefs: SharedPreferences?
            get() = PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext())

        /**
         * Set data method for the class
         *
         * @param key
         * @param value
         */
        @JvmStatic override fun setData(key : String, value: String?) {
            // apply() writes asynchronously, and putting a null value removes the key.
            prefs?.edit()?.putString(PREFIX+key, value)?.apply()
        }

        /**
         * Delete method for the class
         *
         * @param key
         */
        @JvmStatic override fun delete(key: String) {
            prefs?.edit()?.remove(PREFIX+key)?.apply()
        }

        /**
         * Delete all method for the class
         *
         */
        @JvmStatic override fun deleteAll() {
            prefs?.let {
                // Removes any key containing PREFIX anywhere, not only at its start, with a
                // separate edit and apply for each key.
                it.all.forEach { item ->
                    if (item.key.contains(PREFIX)) {
                        it.edit()?.remove(item.key)?.apply()
                    }
                }
            }
        }

        /**
         * Get data method for the class
         *
         * @param key
         * @return String
         */
        @JvmStatic override fun getData(key: String): String? = prefs?.getString(PREFIX+key, null)

    }

}
