/*
 * Storage back ends that QBPCacheProvider picks a cache by; only SHARED_PREFS maps to one.
 */
package com.intuit.ems.iopm.model

enum class StoringMethods {
    SHARED_PREFS,
    DATABASE,
    DATASTRUCTURES
}
