/*
 * Gives a LinearLayout its own lifecycle that follows window attachment: attaching moves it to
 * started and detaching back to created, so observers are active only while the view is attached.
 */
package com.intuit.spc.authorization.ui.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

@SuppressLint("ViewConstructor")
abstract class LifecycleAwareLinearLayout constructor(context: Context) : LinearLayout(context), LifecycleOwner {

    /**
     * Lazy, so the registry is built on first access rather than during construction.
     */
    private val lifecycleRegistryLazy = lazy {
        LifecycleRegistry(this)
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegister

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleRegister.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lifecycleRegister.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    private val lifecycleRegister : LifecycleRegistry
        get() = lifecycleRegistryLazy.value
}
