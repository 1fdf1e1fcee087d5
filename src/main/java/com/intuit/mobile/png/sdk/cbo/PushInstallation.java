package com.intuit.mobile.png.sdk.cbo;

/**
 * Plain mutable settings bean used to register and refresh this device; setters do no validation,
 * so any field may be null.
 */
public class PushInstallation
{
	/**
	 * GCM Project Number of this application.
	 */
	private String projectNumber;
	/**
	 * Identifies the application to the back end - unique identifier acquired
	 * from the developer
	 */
	private String intuitAppId;
	/**
	 * Identifies the Oauth client
	 */
	private String intuitApiKey;
	/**
	 * Offering Id
	 */
	private String intuitOfferingId;
	
	/**
	 * Stored and returned as given; it is not part of toString output.
	 */
	private String overrideURL;
	
	/**
	 * Identifies the server environment to which this device is being
	 * registered.
	 */
	private PushEnvironment environment;
	
	/**
	 * A flag to determine if the user needs to log the received payload parameters.
	 */
	private boolean enableLogging = false;

	/**
	 * Get the environment.
	 * 
	 * @return the environment.
	 */
	public PushEnvironment getEnvironment()
	{
		return environment;
	}

	/**
	 * Get the intuitApiKey.
	 * 
	 * @return the intuitApiKey.
	 */
	public String getIntuitApiKey()
	{
		return intuitApiKey;
	}

	/**
	 * Get the intuitAppId.
	 * 
	 * @return the intuitAppId.
	 */
	public String getIntuitAppId()
	{
		return intuitAppId;
	}
	/**
	 * Get the offering id to be sent in all the calls to PNG
	 * 
	 * @return the intuitOfferingId.
	 */
	public String getIntuitOfferingId() {
		return intuitOfferingId;
	}
	
	public String getOverrideURL() {
        return overrideURL;
    }

	/**
	 * Get the projectNumber.
	 * 
	 * @return the projectNumber.
	 */
	public String getProjectNumber()
	{
		return projectNumber;
	}

	/**
	 * @return the enableLogging Value
	 */
	public boolean isEnableLogging() {
		return enableLogging;
	}

	/**
	 * Sets the enableLogging value.
	 *
	 * @param enableLogging the enableLogging to set
	 */
	public void setEnableLogging(boolean enableLogging) {
		this.enableLogging = enableLogging;
	}

	/**
	 * Set the environment.
	 * 
	 * @param environment to set.
	 */
	public void setEnvironment(PushEnvironment environment)
	{
		this.environment = environment;
	}

	/**
	 * Set the intuitApiKey.
	 * 
	 * @param intuitApiKey to set.
	 */
	public void setIntuitApiKey(String intuitApiKey)
	{
		this.intuitApiKey = intuitApiKey;
	}

	/**
	 * Set the intuitAppId.
	 * 
	 * @param intuitAppId to set.
	 */
	public void setIntuitAppId(String intuitAppId)
	{
		this.intuitAppId = intuitAppId;
	}
	/**
	 * Set the intuitOfferingId to be sent in all the calls to PNG
	 * 
	 * @param intuitOfferingId to set.
	 */
	public void setIntuitOfferingId(String intuitOfferingId) {
		this.intuitOfferingId = intuitOfferingId;
	}

	public void setOverrideURL(String overrideURL) {
        this.overrideURL = overrideURL;
    }


	/**
	 * Set the projectNumber.
	 * 
	 * @param projectNumber to set.
	 */
	public void setProjectNumber(String projectNumber)
	{
		this.projectNumber = projectNumber;
	}

	/**
	 * Lists the project number, app id, API key, offering id and environment; overrideURL and
	 * enableLogging are left out. Null strings print as 'null' inside the quotes.
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("{");
		sb.append("projectNumber='").append(projectNumber).append("'");
		sb.append(", intuitAppId='").append(intuitAppId).append("'");
		sb.append(", intuitApiKey='").append(intuitApiKey).append("'");
		sb.append(", intuitOfferingId='").append(intuitOfferingId).append("'");
		sb.append(", environment=").append(environment);
		sb.append("}");
		return sb.toString();
	}

}
