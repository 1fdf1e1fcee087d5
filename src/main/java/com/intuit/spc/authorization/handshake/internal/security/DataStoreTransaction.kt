package com.intuit.spc.authorization.handshake.internal.security

import kotlin.reflect.KProperty

/**
 * A [DataStoreTransaction] is a set of values backed by the [data] map. In order to use a transaction, the backing
 * [data] map keys should be mapped to the intended properties via [Field], [DeletableField] or [LegacyProperty]
 * through the delegation pattern. This allows for definitions to be stored as key/value pairs while the API still
 * reads like plain properties. For example, instead of reading a String named "Key" from the map like:
 *
 * `someInstanceOfMapField["Key"] as String?`
 *
 * a delegated property can be used as though it were a variable:
 *
 * someProperty = someValue
 *
 * val value = someProperty
 *
 * someProperty = null
 *
 * Any assignment through a delegate marks the transaction as modified (see [wasDataModified]).
 *
 * @property data The backing map for the [DataStoreTransaction], copied from the map passed to the constructor
 */
abstract class DataStoreTransaction(data: Map<String, Any>) {

    /**
     * Set to true by every assignment through a delegate, even when the stored value does not
     * change, and never reset by this class.
     */
    var wasDataModified = false
        private set
    /**
     * The constructor map is copied, so writes through the delegates change only this copy and
     * never the map that was passed in.
     */
    val data = HashMap(data)

    /**
     * Creates a delegate so that backing values can be set via [DataStoreTransaction] objects. Allows properties to
     * have a default value and to be named for values that are expected from the [data] map. Also, allows for statements
     * that behave like:
     *
     * someInstance.someField = someValue
     *
     * if (someInstance.someField == someOtherValue) doSomething()
     *
     * @property key The key that is expected to be stored in the [data] map which will map to the backing value
     * @property default The value that will be returned if the backing value in [data] is missing or `null`
     */
    inner class Field<T : Any>(val key: String, val default: T) {

        // T is erased, so this cast checks nothing at runtime. A value of another type is returned
        // as is and fails only where the caller uses it. The default is returned only when the key
        // is absent, because map values are non-null.
        @Suppress("UNCHECKED_CAST")
        operator fun getValue(thisRef: Any?, property: KProperty<*>): T =
            data[key] as? T ?: default

        // The value is non-null, so assigning through a Field can never remove the key.
        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            data[key] = value
            wasDataModified = true
        }

    }

    /**
     * Like [Field], but assigning `null` removes the key from the [data] map.
     */
    inner class DeletableField<T>(val key: String, val default: T? = null) {

        @Suppress("UNCHECKED_CAST")
        operator fun getValue(thisRef: Any?, property: KProperty<*>): T? =
            data[key] as? T ?: default

        /**
         * Assigning null removes the key, so later reads return the default again.
         */
        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
            if (value == null) {
                data.remove(key)
            } else {
                data[key] = value
            }
            wasDataModified = true
        }

    }

    /**
     * Has no default, so a read returns null whenever the key is absent. Writes follow the same
     * rules as DeletableField.
     */
    inner class LegacyProperty<T>(private val key: String) {

        @Suppress("UNCHECKED_CAST")
        operator fun getValue(thisRef: Any?, property: KProperty<*>): T? =
            data[key] as? T

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
            if (value == null) {
                data.remove(key)
                wasDataModified = true
            } else {
                data[key] = value
                wasDataModified = true
            }
        }

    }

}
