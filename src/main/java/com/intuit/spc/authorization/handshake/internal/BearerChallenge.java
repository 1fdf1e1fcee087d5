package com.intuit.spc.authorization.handshake.internal;

/**
 * A WWW-Authenticate challenge with the Bearer scheme (RFC 6750), which carries the error code
 * and its description as attributes.
 */
public class BearerChallenge extends WwwAuthenticateChallenge
{
	public BearerChallenge()
	{
		super("Bearer");
	}

	public String getError()
	{
		return this.attributeNameValuePairs.get("error");
	}

	public String getErrorDescription()
	{
		return this.attributeNameValuePairs.get("error_description");
	}
}
