package com.intuit.ems.iopm.util;

/**
 * Result passed from the presenter to the view. The error flag and errorMessage are separate
 * fields that this class does not keep in step, so a caller reporting an error sets both.
 */
public class EditPersonPresenterOutput {

	/**
	 * errorMessage will be null if there is no error
	 * set this if there is an error
	 */
	public ErrorMessage errorMessage = null;

	/**
	 * Any additional output message to be displayed on view
	 */
	public String outputMsg = null;
	/**
	 * keep this to true if there is an error
	 */
	public boolean error = false;
	
	
	public EditPersonPresenterOutput() {
		errorMessage = null;
		outputMsg = null;
		error = false;
	}

	public boolean getError() {
		return this.error;
	}

	public ErrorMessage getErrorMessage() {
		return this.errorMessage;
	}

	public String getOutputMsg() {
		return this.outputMsg;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public void setErrorMessage(ErrorMessage errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setOutputMsg(String outputMsg) {
		this.outputMsg = outputMsg;
	}
	
	
	
    public EditPersonPresenterOutput(ErrorMessage errorMessage, int errorCode, String outputMessage, boolean error) {
		this.errorMessage = errorMessage;
		this.outputMsg = outputMessage;
		this.error = error;
	}
}
