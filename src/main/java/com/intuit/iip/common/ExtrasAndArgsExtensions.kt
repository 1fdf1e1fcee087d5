/*
 * Property delegates that read intent extras or fragment arguments lazily: each value is fetched
 * on first access and then cached, so the intent or arguments must already be set by then. The
 * require variants throw instead of returning null.
 */
package com.intuit.iip.common

import android.app.Activity
import androidx.fragment.app.Fragment
import com.google.gson.Gson

fun Activity.booleanExtra(key: String, defaultValue: Boolean) = lazy {
    intent.extras?.getBoolean(key, defaultValue) ?: defaultValue
}

fun Activity.stringExtra(key: String) = lazy {
    intent.extras?.getString(key)
}

fun Activity.requireStringExtra(key: String) = lazy {
    intent.extras?.getString(key) ?: throw IllegalStateException("Missing string extra with key \"$key\"")
}

inline fun <reified T> Activity.requireSerializableExtra(key: String) = lazy {
    // With no extras at all, this fails at the !!.
    intent.extras!!.getSerializable(key) as T
}

inline fun <reified T> Activity.requireJsonExtra(key: String) = lazy {
    // Both a missing key and a Gson parse failure surface as IllegalStateException.
    val jsonString = intent.extras?.getString(key) ?: throw IllegalStateException("Missing extra with key \"$key\"")
    try {
        Gson().fromJson<T>(jsonString, T::class.java)
    } catch (e: Exception) {
        throw IllegalStateException("Unable to parse extra into type ${T::class.java}")
    }
}

fun Fragment.booleanArg(key: String, defaultValue: Boolean) = lazy {
    arguments?.getBoolean(key, defaultValue) ?: defaultValue
}

inline fun <reified T> Fragment.requireSerializableArg(key: String) = lazy {
    requireArguments().getSerializable(key) as T
}

inline fun <reified T> Fragment.serializableArg(key: String) = lazy {
    arguments?.getSerializable(key) as T?
}
