/*
 * Resolves a ViewModelStore lazily: each invoke calls the owner producer again and returns that
 * owner's current store.
 */
package com.intuit.spc.authorization.ui.signup

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0

internal class SignUpFragmentViewModelStoreProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore =
        ownerProducer().viewModelStore
}
