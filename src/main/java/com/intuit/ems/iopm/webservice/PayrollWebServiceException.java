/*
 * Plain holder for an error code and message; it does not extend any exception type.
 */
package com.intuit.ems.iopm.webservice;

public class PayrollWebServiceException {
    public String code;
    public String message;
}
