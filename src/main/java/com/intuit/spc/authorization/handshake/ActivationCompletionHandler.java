package com.intuit.spc.authorization.handshake;

/**
 * Defines the signature of the completion handler of a client activation
 */
public interface ActivationCompletionHandler
{
    /**
     * <p>Called when a client activation has completed.
     *
     * @param e An exception with additional error information, if any
     */
    void activationCompleted(Exception e);
}
