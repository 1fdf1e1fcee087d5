package com.intuit.analytics.intuitintegration;

/**
 * Result of one dispatch to trinity: the HTTP status, or the error that stopped the request.
 */
public interface ResponseStatusListener {
    void onResponse(int statusCode);

    void onError(Exception e);
}
