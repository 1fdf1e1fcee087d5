/*
 * Wraps one Fragment as a no-argument function that returns that same instance on every call.
 */
package com.intuit.spc.authorization.ui.signup

import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function0

internal class SignUpFragmentFragmentProducer(
    private val fragment: Fragment
) : Function0<Fragment> {

    override fun invoke(): Fragment =
        fragment
}
