/*
 * A base fragment that keeps a Parcelable configuration across recreation. onSaveInstanceState
 * writes it under "config", and onCreate reads it back when saved state exists. On first creation
 * nothing here assigns it, so a caller must set fragmentConfig before the fragment saves state.
 * Subclasses give a layout id; zero or less yields no view.
 */
package com.intuit.spc.authorization.ui

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * An abstract <code>Fragment</code> class that accepts a fragment configuration object
 *
 * @param <T> a generic representing the configuration <code>Parcelable</code> class
 */
abstract class FragmentWithConfig<T : Parcelable> : BaseAuthorizationClientActivityFragment() {
    lateinit var fragmentConfig: T

    abstract val fragmentLayout: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            // The cast to T is unchecked, so a stored object of another type fails only where it
            // is used.
            @Suppress("UNCHECKED_CAST")
            fragmentConfig = savedInstanceState.getParcelable<Parcelable>("config") as T
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return if (fragmentLayout > 0) {
            inflater.inflate(fragmentLayout, container, false)
        } else null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            putParcelable("config", fragmentConfig)
        }
    }
}
