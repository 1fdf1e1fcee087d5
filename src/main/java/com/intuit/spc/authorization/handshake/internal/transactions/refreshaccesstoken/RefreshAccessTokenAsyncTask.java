/*
 * Runs a token refresh off the main thread and reports the outcome to a completion handler.
 * doInBackground first pushes the client context when needed, then builds a
 * RefreshAccessTokenTransaction from the task arguments, sends its request through the client's
 * HTTP client and lets the transaction process the reply. The granted scopes or the caught
 * exception travel in a Result object to onPostExecute, which hands both to the handler.
 */
package com.intuit.spc.authorization.handshake.internal.transactions.refreshaccesstoken;

import com.intuit.spc.authorization.handshake.RefreshAccessTokenCompletionHandler;
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientContext;
import com.intuit.spc.authorization.handshake.internal.Logger;
import com.intuit.spc.authorization.handshake.internal.http.HttpClient;
import com.intuit.spc.authorization.handshake.internal.http.requests.UpdateClientContextKt;
import com.intuit.spc.authorization.handshake.internal.transactions.requestaccesstoken.RequestAccessTokenAsyncTask;

public class RefreshAccessTokenAsyncTask extends RequestAccessTokenAsyncTask
{
    /* Class Members */
    public RefreshAccessTokenCompletionHandler refreshAccessTokenCompletionHandler;

    /* Public Methods */
    public final RefreshAccessTokenCompletionHandler getRefreshAccessTokenCompletionHandler()
    {
        return refreshAccessTokenCompletionHandler;
    }

    public void setRefreshAccessTokenCompletionHandler(RefreshAccessTokenCompletionHandler refreshAccessTokenCompletionHandler)
    {
        this.refreshAccessTokenCompletionHandler = refreshAccessTokenCompletionHandler;
    }

    /* Overrides */
    @Override
    public RequestAccessTokenAsyncTask.Result doInBackground(RequestAccessTokenAsyncTask.TaskArgs... params)
    {
        RequestAccessTokenAsyncTask.Result result = new RequestAccessTokenAsyncTask.Result();

        // The whole refresh runs while holding the lock from getSynchronization(), so tasks that
        // share that lock run one at a time.
        synchronized (getSynchronization()) {
            try {
                // Only the first argument is used; an empty array throws here and ends up in
                // result.error.
                final TaskArgs taskArgs = params[0];

                // Any failure inside is logged and swallowed, so a failed context update never
                // stops the refresh.
                updateClientContext(taskArgs);

                final RefreshAccessTokenTransaction transaction = RefreshAccessTokenTransaction.newInstance(taskArgs.authorizationClient);
                transaction.setRealmId(taskArgs.realmId);
                transaction.setUserContextRealmId(taskArgs.userContextRealmId);
                transaction.setScopes(taskArgs.scopes);
                transaction.setAccessTokenExpirationOverride(taskArgs.accessTokenExpirationOverride);
                transaction.setRefreshTokenExpirationOverride(taskArgs.refreshTokenExpirationOverride);

                final HttpClient.Request request = transaction.generateRequest(taskArgs.authorizationServerBaseUrl);
                final HttpClient.Response response = taskArgs.authorizationClient.getHttpClientInternal().sendHttpRequest(request);

                // This parses the reply and may throw; result.scopes is set only when it returns
                // normally.
                transaction.handleResponse(response);
                result.scopes = transaction.getScopes();
            }
            catch (Exception error) {
                // Every failure, from building the request to parsing the reply, is caught and
                // returned in the result, not thrown.
                result.error = error;
            }
        }

        return result;
    }

    @Override
    public void onPostExecute(RequestAccessTokenAsyncTask.Result result)
    {
        if (getRefreshAccessTokenCompletionHandler() != null) {
            // On success error is null; on failure scopes is whatever Result held before the
            // failure.
            getRefreshAccessTokenCompletionHandler().refreshAccessTokenCompleted(result.scopes, result.error);
        }
    }

    /* Helper Methods */
    // Sends the client context when it was regenerated or must always be sent.
    public final void updateClientContext(TaskArgs taskArgs)
    {
        try {
            AuthorizationClientContext.GenerateAndSaveResponse clientContext = AuthorizationClientContext.generateAndSaveIfNeeded(taskArgs.authorizationClient.getContextInternal());
            // The context is sent when generateAndSaveIfNeeded reports a change, or on every
            // refresh when the client's always-send flag is set.
            if (clientContext.wasUpdated || taskArgs.authorizationClient.getAlwaysSendClientContextInternal()) {
                UpdateClientContextKt.updateClientContextAsync(taskArgs.authorizationClient.getHttpClientInternal());
            }
        } catch (Exception error) {
            Logger.getInstance().log(error);
        }
    }
}
