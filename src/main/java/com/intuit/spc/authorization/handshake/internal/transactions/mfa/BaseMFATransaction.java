/*
 * Base for multi-factor challenge transactions, holding the access token and challenge type that
 * subclasses use. handleResponse is final and always runs the inherited validateResponse, through
 * checkResponse, before the subclass's handleSpecificMFATransactionResponse. This means no
 * subclass can skip validation, and if validation throws, the subclass hook is not called. The
 * token and type stay null until their setters are called.
 */
package com.intuit.spc.authorization.handshake.internal.transactions.mfa;

import androidx.annotation.NonNull;

import com.intuit.spc.authorization.AuthorizationClient;
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException;
import com.intuit.spc.authorization.handshake.internal.http.HttpClient;
import com.intuit.spc.authorization.handshake.internal.transactions.BaseAuthorizationWithRiskProfilingTransaction;

abstract public class BaseMFATransaction extends BaseAuthorizationWithRiskProfilingTransaction {
    public enum ChallengeType {
        TOTP,
        EMAIL,
        SMS,
        VOICE,
        PWD_RESET,
        SMS_OOW,
        PASSWORD,
        SELECT_ACCOUNT
    }

    public String mAccessToken;
    public ChallengeType mChallengeType;

    public BaseMFATransaction(AuthorizationClient authorizationClient, @NonNull String riskClientId, String mccpTransactionCookie) {
        super(authorizationClient, riskClientId, mccpTransactionCookie);
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public void setChallengeType(ChallengeType challengeType) {
        mChallengeType = challengeType;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public ChallengeType getChallengeType() {
        return mChallengeType;
    }

    public abstract void handleSpecificMFATransactionResponse(HttpClient.Response response);

    public final void checkResponse(HttpClient.Response response) throws NetworkCommunicationException {
        validateResponse(response);
    }

    @Override
    final public void handleResponse(HttpClient.Response response) throws NetworkCommunicationException {

        // Order matters here: the subclass hook may assume the response has already passed
        // validation.
        checkResponse(response);
        handleSpecificMFATransactionResponse(response);
    }
}
