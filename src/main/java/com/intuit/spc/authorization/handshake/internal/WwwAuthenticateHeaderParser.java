/*
 * Parses a WWW-Authenticate header value with a single pass over its characters, driven by a state
 * machine. A scheme token, ended by whitespace, creates a BearerChallenge when it equals "Bearer"
 * in any case and a generic challenge otherwise; name=value attributes are then read into that
 * challenge with names lowercased. No state leads back to scheme reading, so each parse yields at
 * most one challenge. A malformed character raises a ParseException with a 1-based position.
 */
package com.intuit.spc.authorization.handshake.internal;

import java.text.ParseException;
import java.util.Locale;

import lombok.SneakyThrows;

public class WwwAuthenticateHeaderParser
{	
	/**
	 * Each state names what the next character is expected to be; parse keeps the current state in
	 * a single local variable.
	 */
	public enum HeaderParseState
	{
		ExpectingSchemeStart,
		ExpectingSchemeEnd,
		ExpectingAttributeNameStart,
		ExpectingAttributeNameEnd,
		ExpectingAttributeValueStart,
		ExpectingAttributeQuotedValueEnd,
		ExpectingAttributeUnquotedValueEnd
	}
	
	/**
	 * Identical to isSchemeChar: it rejects only whitespace and the double quote, so characters
	 * such as '=' and ',' are accepted here.
	 */
	public static boolean isAttributeNameChar(char c)
	{
		if(Character.isWhitespace(c))
		{
			return false;
		}
		
		if(c == '"')
		{
			return false;
		}
		
		return true;
	}
	
	public static boolean isSchemeChar(char c)
	{
		if(Character.isWhitespace(c))
		{
			return false;
		}
		
		if(c == '"')
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Always throws. The reported position is index plus one, so a bad first character is reported
	 * as position 1.
	 */
	public static void throwUnexpectedCharacter(HeaderParseState state, char ch, int position, String originalHeader) throws ParseException
	{
		String stateLabel;
		switch(state)
		{
		case ExpectingSchemeStart:
			stateLabel = "scheme start";
			break;

		case ExpectingSchemeEnd:
			stateLabel = "scheme end";
			break;

		case ExpectingAttributeNameStart:
			stateLabel = "attribute name start";
			break;

		case ExpectingAttributeNameEnd:
			stateLabel = "attribute name end";
			break;

		case ExpectingAttributeValueStart:
			stateLabel = "attribute value start";
			break;

		case ExpectingAttributeQuotedValueEnd:
			stateLabel = "attribute quoted value end";
			break;

		case ExpectingAttributeUnquotedValueEnd:
			stateLabel = "attribute unquoted value end";
			break;

		default:
			stateLabel = "";
		}
		
		throw new ParseException(String.format(Locale.US, "Unexpected WWW-Authenticate header format. Expecting %s but found character: '%c' at position %d. Header text: '%s'", stateLabel, ch, position + 1, originalHeader), position + 1);
	}

    /**
     * A case-insensitive prefix test plus a check for "error=" anywhere; for example, `BEARER
     * REALM="a", error="b"` returns true and `Bearer realm="a"` returns false.
     */
    public static boolean isHeaderLikelyToBeBearerTokenWwwAuthenticateFormatted(String v) {
        if (v == null || v.length() == 0) {
            return false;
        }
        return v.toLowerCase(Locale.US).startsWith("Bearer realm=\"".toLowerCase(Locale.US)) && v.toLowerCase(Locale.US).contains("error=");
    }
	
	/**
	 * SneakyThrows lets the checked ParseException escape even though the method does not declare
	 * it.
	 */
	@SneakyThrows
	public static WwwAuthenticateHeaderData parse(String headerValue)
	{
		// Null and empty input fail at once with position 0.
		if(headerValue == null || headerValue.length() == 0)
		{	
			throw new ParseException("Unexpected WWW-Authenticate header format: '" + headerValue + "'", 0);
		}
		
		WwwAuthenticateHeaderData headerData = new WwwAuthenticateHeaderData();
		HeaderParseState state = HeaderParseState.ExpectingSchemeStart;
		WwwAuthenticateChallenge challenge = null;
		String buffer = "";
		String currentAttributeName = "";
		
		for(int i = 0; i < headerValue.length(); i++)
		{
			// Assuming we're dealing with all ASCII
			Character raw = headerValue.charAt(i);
			char ch = (char)Character.valueOf(raw);
			
			switch(state)
			{
				case ExpectingSchemeStart:
				{
					if(isSchemeChar(ch))
					{
						buffer += ch;
						state = HeaderParseState.ExpectingSchemeEnd;
					}
					else
					{
						// Leading whitespace lands here, so a header must begin with a scheme
						// character.
						throwUnexpectedCharacter(state, ch, i, headerValue);
					}
					break;
				}
				
				case ExpectingSchemeEnd:
				{
					if(Character.isWhitespace(ch))
					{
						// The challenge is created and added as soon as the scheme ends, so the
						// attribute states can always write into it.
						if (buffer.equalsIgnoreCase("Bearer")) {
							challenge = new BearerChallenge();
						} else {
							challenge = new WwwAuthenticateChallenge(buffer);
						}
						headerData.getChallenges().add(challenge);
						state = HeaderParseState.ExpectingAttributeNameStart;
						
						// we done with buffer... reset
						buffer = "";
					}
					else if(isSchemeChar(ch))
					{
						buffer += ch;
					}
					else
					{
						throwUnexpectedCharacter(state, ch, i, headerValue);
					}
					break;
				}
				
				case ExpectingAttributeNameStart:
				{
					// A space or comma after the scheme or after a value is skipped, so
					// `realm="a", error="b"` yields two attributes.
					if(!Character.isWhitespace(ch) && ch != ','){ // Whitespace and commas between attributes are skipped
						if(isAttributeNameChar(ch))
						{
							buffer += ch;
							state = HeaderParseState.ExpectingAttributeNameEnd;
						}
						else
						{
							throwUnexpectedCharacter(state, ch, i, headerValue);
						}
					}
					break;
				}
				
				case ExpectingAttributeNameEnd:
				{
					// Note: white space around the equal sign is not accepted
					
					if(ch == '=')
					{
						currentAttributeName = buffer;
						buffer = "";
						state = HeaderParseState.ExpectingAttributeValueStart;
					}
					else if(isAttributeNameChar(ch))
					{
						buffer += ch;
					}
					else
					{
                        // Whitespace before '=' is rejected here; for example, `realm ="a"` throws
                        // at the space.
                        throwUnexpectedCharacter(state, ch, i, headerValue);
					}
					break;
				}
				
				case ExpectingAttributeValueStart:
				{
					// Whitespace before a value is kept: `realm= "x"` stores " x" and `realm= x`
					// stores " x" as well.
					if(ch == '"')
					{
						state = HeaderParseState.ExpectingAttributeQuotedValueEnd;
					}
					else if(!Character.isWhitespace(ch))
					{
						buffer += ch;
						state = HeaderParseState.ExpectingAttributeUnquotedValueEnd;
					}
					else
					{						
						// White space does count as data
						buffer += ch;
					}
					break;
				}
				case ExpectingAttributeQuotedValueEnd:
				{
					// Escaped quotes are not supported
					
					if(ch == '"')
					{
						// The value ends at the next quote, and a repeated name overwrites the
						// earlier value in the map.
						challenge.getAttributeNameValuePairs().put(currentAttributeName.toLowerCase(Locale.US), buffer);
						currentAttributeName = "";
						buffer = "";
						state = HeaderParseState.ExpectingAttributeNameStart;
					}
					else
					{						
						// White space does count as data
						buffer += ch;
					}
					
					break;
				}
				case ExpectingAttributeUnquotedValueEnd:
				{
					if(!Character.isWhitespace(ch) && ch != ',') // Whitespace or a comma ends an unquoted value
					{
						buffer += ch;
					}
					else
					{
						challenge.getAttributeNameValuePairs().put(currentAttributeName.toLowerCase(Locale.US), buffer);
						currentAttributeName = "";
						buffer = "";
						state = HeaderParseState.ExpectingAttributeNameStart;
					}
					
					break;
				}
			}
		}
		
		
		
		// Input that ends mid-scheme, such as "Negotiate", still yields one challenge with no
		// attributes. Input that ends mid-unquoted-value stores that value. Input that ends in a
		// name, before a value, or inside an unclosed quote drops the pending attribute without an
		// error.
		if(state == HeaderParseState.ExpectingSchemeEnd)
		{
			headerData.getChallenges().add(buffer.equalsIgnoreCase("Bearer") ? new BearerChallenge() : new WwwAuthenticateChallenge(buffer));
		}
		else if(state == HeaderParseState.ExpectingAttributeUnquotedValueEnd)
		{
			challenge.getAttributeNameValuePairs().put(currentAttributeName.toLowerCase(Locale.US), buffer);
		}
		
		return headerData;
	}
}
