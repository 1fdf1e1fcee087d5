package com.intuit.ems.iopm.webservice;

/**
 * Data Bean to hold fault details returned by the web service.
 */
public class Fault {
  public String faultcode;
  public String faultstring;
  /**
   * Null until assigned.
   */
  public PayrollWebServiceException webException;
  /**
   * Set to true if the fault is a session timeout.
   */
  public boolean isSessionTimeoutFault;
}
