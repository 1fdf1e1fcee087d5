/*
 * Callback for LoginManager.setRealm: success receives authorizedEids, possibly null, and failure
 * receives the error.
 */
package com.intuit.ems.iopm.webservice.oauth2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;

public interface BindRealmResultListener {
    void onBindSuccess(@Nullable Collection<String> authorizedEids);
    void onBindFailure(@NonNull Exception e);
}
