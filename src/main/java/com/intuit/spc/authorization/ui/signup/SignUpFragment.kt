package com.intuit.spc.authorization.ui.signup

/**
 * The sign-up screen that FlowType SIGN_UP opens.
 */
internal typealias SignUpFragment = NewSignUpFragment
