package com.intuit.iip.common

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.AuthorizationClientIntegration

/**
 * The host application's default [AuthorizationClient], looked up on first use. The application
 * must implement [AuthorizationClientIntegration] and have a default client.
 */
fun Fragment.defaultAuthClient(): Lazy<AuthorizationClient> = lazy { requireContext().defaultAuthClient() }

fun Activity.defaultAuthClient(): Lazy<AuthorizationClient> = lazy { (this as Context).defaultAuthClient() }

fun View.defaultAuthClient(): Lazy<AuthorizationClient> = lazy { context.defaultAuthClient() }

private fun Context.defaultAuthClient(): AuthorizationClient =
    (applicationContext as AuthorizationClientIntegration).defaultAuthorizationClient!!
