/*
 * Holds the challenges parsed from one header, in the order the parser adds them.
 */
package com.intuit.spc.authorization.handshake.internal;

import java.util.ArrayList;
import java.util.List;

public class WwwAuthenticateHeaderData
{
	public  List<WwwAuthenticateChallenge> challenges;
	
	public WwwAuthenticateHeaderData()
	{
		this.challenges = new ArrayList<WwwAuthenticateChallenge>();
	}
	
	public List<WwwAuthenticateChallenge> getChallenges()
	{
		return this.challenges;
	}
}
