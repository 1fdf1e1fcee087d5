/*
 * Stores a flow's options as keys in a Bundle through property delegates, so subclasses declare
 * typed properties whose reads and writes go straight to that Bundle, and the whole configuration
 * can travel as the Bundle. Each delegate binds one key to a getter and a setter over the outer
 * bundle, and deletable() wraps any delegate so that assigning null removes the key. Subclasses
 * name their flow through flowType.
 */
package com.intuit.spc.authorization.ui

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import kotlin.reflect.KProperty

abstract class BaseFlowConfiguration(
    val bundle: Bundle = Bundle(),
) {
    enum class FlowType {
        SIGN_IN,
        SIGN_UP,
        RECAPTCHA,
        STEP_UP,
        BIOMETRIC_REGISTRATION
    }

    internal abstract val flowType: FlowType

    /**
     * Declared inner so the getter and setter lambdas, and deletable(), reach the enclosing
     * instance's bundle.
     */
    open inner class PropDelegate<T>(
        val key: String,
        val getter: () -> (T),
        val setter: (T) -> Unit,
    ) {
        // Same delegate, but assigning null removes the key from the bundle.
        fun deletable() = PropDelegate<T?>(
            key = key,
            getter = getter,
            setter = { newValue ->
                if (newValue != null) {
                    setter(newValue)
                } else {
                    bundle.remove(key)
                }
            }
        )

        /**
         * The property name is ignored, so the Bundle key is always the one fixed at construction.
         */
        operator fun getValue(thisRef: Any?, property: KProperty<*>) = getter()
        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = setter(value)
    }

    /**
     * Assigning null stores a null under the key, so the key stays present; use deletable() to
     * remove it instead.
     */
    inner class StringPropDelegate(
        key: String,
    ) : PropDelegate<String?>(
        key = key,
        getter = { bundle.getString(key) },
        setter = { newValue -> bundle.putString(key, newValue) },
    )

    /**
     * A missing key reads as defaultValue, for example an absent key with defaultValue true reads
     * true.
     */
    inner class BooleanPropDelegate(
        key: String,
        defaultValue: Boolean = false,
    ) : PropDelegate<Boolean>(
        key = key,
        getter = { bundle.getBoolean(key, defaultValue) },
        setter = { newValue -> bundle.putBoolean(key, newValue) },
    )

    /**
     * A missing key reads as 0, so an unset value can't be told apart from an explicit 0.
     */
    inner class IntPropDelegate(
        key: String,
    ) : PropDelegate<Int>(
        key = key,
        getter = { bundle.getInt(key) },
        setter = { newValue -> bundle.putInt(key, newValue) },
    )

    inner class StringArrayListPropDelegate(
        key: String,
    ) : PropDelegate<java.util.ArrayList<String>?>(
        key = key,
        getter = { bundle.getStringArrayList(key) },
        setter = { newValue -> bundle.putStringArrayList(key, newValue) },
    )

    inner class ParcelablePropDelegate<T : Parcelable>(
        key: String,
    ) : PropDelegate<T?>(
        key = key,
        getter = {
            @Suppress("DEPRECATION")
            bundle.getParcelable<T>(key)
        },
        setter = { newValue ->
            bundle.putParcelable(key, newValue)
        },
    )

    /**
     * When the key is absent the lookup yields null and the getter returns default; the cast is
     * unchecked because T is erased.
     */
    inner class SerializablePropDelegate<T : Serializable>(
        key: String,
        default: T,
    ) : PropDelegate<T>(
        key = key,
        getter = {
            @Suppress("DEPRECATION", "UNCHECKED_CAST")
            bundle.getSerializable(key) as? T ?: default
        },
        setter = { newValue ->
            bundle.putSerializable(key, newValue)
        },
    )

    /**
     * Plain fields, not Bundle-backed, so they are not carried along with bundle.
     */
    var licenseAgreementUrl: String? = null
    var privacyStatementUrl: String? = null
}
