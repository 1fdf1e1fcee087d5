/*
 * Wraps response headers held either as single values or as value lists and answers lookups by
 * name. The single-value map takes precedence whenever it is set. The list map is used only when
 * no single-value map exists, and toString reports whichever map is set, or null.
 */
package com.intuit.spc.authorization.handshake.internal;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WebHeaderCollection 
{
	public Map<String, String> simpleHeaders;
	public Map<String, List<String>> complexHeaders;
	
	/**
	 * A simple map is searched by exact key only. For the complex map, an exact match is tried
	 * first, then the US-lowercased name, and the first value in the list is returned. If neither
	 * map is set, the method throws UnsupportedOperationException.
	 */
	public String getHeaderValue(String header)
	{
		if(simpleHeaders != null)
		{
			return simpleHeaders.get(header);
		}
		
		if(complexHeaders != null)
		{
			List<String> vals = complexHeaders.get(header);
			if(vals == null)
			{
				// Fall back to the lower case header name
				vals = complexHeaders.get(header.toLowerCase(Locale.US));
						
				if(vals == null)
				{
					return null;
				}
			}
			return vals.get(0);
		}
		
		throw new java.lang.UnsupportedOperationException();
	}
	
	public void setComplexHeaders(Map<String, List<String>> complexHeaders)
	{
		this.complexHeaders = complexHeaders;
	}
	
	public void setSimpleHeaders(Map<String, String> simpleHeaders)
	{
		this.simpleHeaders = simpleHeaders;
	}
	
	@Override
	public String toString()
	{
		if(this.simpleHeaders != null)
		{
			return this.simpleHeaders.toString();
		}
		
		if(this.complexHeaders != null)
		{
			return this.complexHeaders.toString();
		}
		return null;
	}
}
