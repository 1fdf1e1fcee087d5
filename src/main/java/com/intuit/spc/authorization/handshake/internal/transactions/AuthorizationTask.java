package com.intuit.spc.authorization.handshake.internal.transactions;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal;
import com.intuit.spc.authorization.handshake.internal.Logger;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Base for AsyncTasks that all run one at a time through one shared serial executor.
 */
public abstract class AuthorizationTask<Params, Progress, Result>
    extends AsyncTask<Params, Progress, Result>
{
    /*=============================================================================================
     S T A T I C   M E M B E R S
    =============================================================================================*/
    public static Executor serialExecutor;

    /*=============================================================================================
     C L A S S | S E R I A L   E X E C U T O R
    =============================================================================================*/
    public static class SerialExecutor implements Executor {

        public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        public Runnable active;

        public SerialExecutor() {
        }

        @Override
        public synchronized void execute(@NonNull final Runnable command) {
            // Each command is wrapped so that the next queued one starts when it finishes, even if
            // it throws.
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        command.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Starts work only when idle. Otherwise the running task's finally block picks this
            // one up.
            if (active == null) {
                scheduleNext();
            }
        }

        /**
         * Leaves active null when the queue is empty, so the next execute starts immediately.
         * Tasks run on THREAD_POOL_EXECUTOR but never more than one at a time.
         */
        public synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }

    /*=============================================================================================
     S T A T I C   M E T H O D S   &   P R O P E R T I E S
    =============================================================================================*/
    public static synchronized Executor getExecutor() {
        // Created lazily under the class lock so every task shares one queue.
        if(serialExecutor == null) {
            serialExecutor = new SerialExecutor();
        }
        return serialExecutor;
    }

    /*=============================================================================================
     I N S T A N C E   M E T H O D S
    =============================================================================================*/
    public final void logExecution(Params[] params) {
        try {
            // An empty params array throws here. It is caught so that logging never blocks
            // execution.
            Logger.getInstance().logInfo("AuthorizationTask (" + getClass() + ") executing with params: " + params[0]);
        }
        catch( Exception e ) {
            Logger.getInstance().log(e);
        }
    }

    public final AsyncTask<Params, Progress, Result> executeTask(Params... params) {
        logExecution(params);
        // Logged when queued, which can be well before the task actually runs.
        return executeOnExecutor(getExecutor(), params);
    }

    public Object getSynchronization()
    { return AuthorizationClientInternal.getSynchronizationInternal(); }
}
