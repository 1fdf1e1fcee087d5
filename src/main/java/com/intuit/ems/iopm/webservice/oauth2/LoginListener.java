package com.intuit.ems.iopm.webservice.oauth2;

/**
 * Implement this listener in the caller class.
 */

public interface LoginListener {

    public void onLoginSuccess();

    /**
     * exception is null when the failure broadcast carries no KEY_EXCEPTION extra.
     */
    public void onLoginFailure(Exception exception);
}
