package com.intuit.ems.iopm.webservice.oauth2;

/**
 * Callback interface after user has logged out using OAuth2
 */
public interface LogoutListener {
    void onLogoutSuccess();

    /**
     * Receives the exception that made the logout fail.
     */
    void onLogoutFailure(Exception e);
}
