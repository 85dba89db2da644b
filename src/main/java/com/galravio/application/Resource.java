package com.galravio.application;

/**
 * The logged-in session: set by the login, read by every screen.
 */
public class Resource {
	public static long cloudVehID;
	public static long cloudEVUid;
	public static String cloudCarType = "";
	public static String cloudCph = "";
}
