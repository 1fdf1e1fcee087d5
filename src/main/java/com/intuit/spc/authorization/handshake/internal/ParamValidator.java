/*
 * Static argument checks that throw IllegalArgumentException with only the supplied name as the
 * message, so callers see which parameter failed but not why. The string checks all call
 * checkIsNotNull first, so a null value always fails before any length or character test is made.
 */
package com.intuit.spc.authorization.handshake.internal;

public class ParamValidator
{	
	/**
	 * The bound is exclusive: for example, value 0 with minimum 0 throws, while 1 passes.
	 */
	public static void checkIsGreaterThan(long value, long minimum, String name)
	{		
		if(value <= minimum)
		{
			throw new IllegalArgumentException(name);
		}
	}
	
	public static void checkIsNotNull(Object parameterValue, String parameterTagName)
	{		
		if(parameterValue == null)
		{
			throw new IllegalArgumentException(parameterTagName);
		}
	}
	
	/**
	 * Rejects an empty string and any string containing a Character.isWhitespace char anywhere;
	 * for example, "a b" and "a\tb" both fail.
	 */
	public static void checkIsNotNullOrContainWhitespace(String parameterValue, String parameterTagName)
	{
		checkIsNotNull(parameterValue, parameterTagName);
		
		if(parameterValue.length() < 1)
		{
			throw new IllegalArgumentException(parameterTagName);
		}
		
		for(char ch : parameterValue.toCharArray()) 
		{
		    if (Character.isWhitespace(ch)) 
		    {
				throw new IllegalArgumentException(parameterTagName);
		    }
		}
	}
	
	public static void checkIsNotNullOrEmptyString(String parameterValue, String parameterTagName)
	{
		checkIsNotNull(parameterValue, parameterTagName);
		
		if(parameterValue.length() == 0)
		{
			throw new IllegalArgumentException(parameterTagName);
		}
	}
	
	/**
	 * trim strips every char up to U+0020, control chars included, so "\t\n " fails while " a "
	 * passes.
	 */
	public static void checkIsNotNullOrWhitespaceOnlyString(String parameterValue, String parameterTagName)
	{		
		checkIsNotNull(parameterValue, parameterTagName);
		
		if(parameterValue.trim().length() == 0)
		{
			throw new IllegalArgumentException(parameterTagName);
		}
	}
}
