/*
 * Runs client activation off the caller's thread and reports the outcome to an optional handler.
 * doInBackground builds an ActivateClientTransaction and has it generate the request. It sends
 * that request through the client's internal HTTP client and lets the transaction handle the
 * reply. Any exception is captured in the Result rather than thrown, and onPostExecute passes that
 * exception, or null on success, to the handler.
 */
package com.intuit.spc.authorization.handshake.internal.transactions.activateclient;

import com.intuit.spc.authorization.AuthorizationClient;
import com.intuit.spc.authorization.handshake.ActivationCompletionHandler;
import com.intuit.spc.authorization.handshake.internal.http.HttpClient;
import com.intuit.spc.authorization.handshake.internal.transactions.AuthorizationTask;

import java.net.URL;

public class ActivateClientAsyncTask extends AuthorizationTask<ActivateClientAsyncTask.TaskArgs, Void, ActivateClientAsyncTask.Result>
{
    public static class TaskArgs
    {
        public AuthorizationClient authorizationClient;
        public URL authorizationServerBaseUrl;
    }

    public static class Result
    {
        public Exception error;
    }

    public ActivationCompletionHandler completionHandler;

    public ActivateClientAsyncTask(/* nullable */ ActivationCompletionHandler completionHandler)
    {
        super();

        this.completionHandler = completionHandler;
    }

    @Override
    public Result doInBackground(TaskArgs... params)
    {
        Result result = new Result();

        // The whole exchange runs while holding the lock from getSynchronization(), so it does not
        // overlap other code that synchronizes on the same object.
        synchronized (getSynchronization())
        {
            try {
                // Only the first argument set is used.
                TaskArgs args = params[0];

                ActivateClientTransaction transaction = new ActivateClientTransaction(args.authorizationClient);
                HttpClient.Request request = transaction.generateRequest(args.authorizationServerBaseUrl);
                HttpClient.Response response = args.authorizationClient.getHttpClientInternal().sendHttpRequest(request);
                transaction.handleResponse(response);
            }
            catch (Exception error) {
            	result.error = error;
            }
        }

        return result;
    }

    @Override
    public void onPostExecute(Result result)
    {
        // Reading the field once into a local means the null check and the call see the same
        // handler, even if the field is reassigned in between.
        ActivationCompletionHandler completionHandler = this.completionHandler;
        if (completionHandler != null)
        {
            completionHandler.activationCompleted(result.error);
        }
    }
}
