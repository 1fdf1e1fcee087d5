/*
 * Runs one ExecutionBody on an AsyncTask background thread. Only the first Params passed to
 * execute is used, and its body must be non-null.
 */
package com.intuit.analytics;

import android.os.AsyncTask;

public class IAGenericAsyncTask extends AsyncTask<IAGenericAsyncTask.Params, Void, Void> {

    @Override
    public Void doInBackground(Params... params) {
        params[0].body.execute();
        return null;
    }

    public static class Params {
        public ExecutionBody body;
    }

    public static abstract class ExecutionBody {
        public abstract void execute();
    }
}
