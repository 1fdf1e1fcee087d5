/*
 * One authentication challenge: a scheme plus its attributes. The parser stores the attribute
 * names lowercased, which is why getRealm looks up "realm".
 */
package com.intuit.spc.authorization.handshake.internal;

import java.util.HashMap;
import java.util.Map;

public class WwwAuthenticateChallenge
{
	public Map<String, String> attributeNameValuePairs;
	public String scheme;
	
	/**
	 * Leaves scheme null; the attribute map is always created.
	 */
	public WwwAuthenticateChallenge()
	{
		this.attributeNameValuePairs = new HashMap<String, String>();
	}
	
	public WwwAuthenticateChallenge(String scheme)
	{
		this.scheme = scheme;
		this.attributeNameValuePairs = new HashMap<String, String>();
	}
	
	public Map<String, String> getAttributeNameValuePairs()
	{
		return this.attributeNameValuePairs;
	}
	
	public String getRealm()
	{
		return this.attributeNameValuePairs.get("realm");
	}
		
	public String getScheme()
	{
		return this.scheme;
	}
}
