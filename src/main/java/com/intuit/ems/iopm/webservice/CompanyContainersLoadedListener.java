package com.intuit.ems.iopm.webservice;

public interface CompanyContainersLoadedListener {
  /**
   * Called when loading has completed successfully.
   */
  public void onLoadSuccess();

  /**
   * Called when loading fails; e holds the cause.
   */
  public void onLoadFailure(Exception e);
}
