/*
 * Checked exception for web service failures. Public flags, all false by default, record the kind
 * of failure, and the Fault constructor also sets isWebServiceFault.
 */
package com.intuit.ems.iopm.webservice;

/*
 * Error raised by web service calls
 */
public class WebserviceException extends Exception {
    private static final long serialVersionUID = 1L;

    public Fault fault = null;
    public boolean isHtmlError = false;
    public boolean isConnectivityFailed = false;

    public boolean isWebServiceFault = false;
    public boolean isCacheModeError = false;
    /**
     * Private, unlike the other flags: it can be set only through the two-argument string
     * constructor and read through isSessionExpired().
     */
    private boolean isSessionExpired = false;
    public boolean isSchedMtce = false;

    public boolean isSessionExpired() {
        return isSessionExpired;
    }

    public WebserviceException() {
        super();
    }

    public WebserviceException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The only constructor that stores a Fault, and the only one that sets isWebServiceFault.
     */
    public WebserviceException(Fault fault) {
        super();
        this.fault = fault;
        this.isWebServiceFault = true;
    }

    public WebserviceException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Sets the session-expired flag from the given value.
     */
    public WebserviceException(String detailMessage, boolean isSessionExpired) {
        super(detailMessage);
        this.isSessionExpired = isSessionExpired;
    }

    public WebserviceException(Throwable throwable) {
        super(throwable);
    }
}
