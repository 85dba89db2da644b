package com.galravio.application;

/**
 * Settings of the push service, sent with each push registration.
 */
public class TrackingApiConfig {
	public static final String PUSH_AppKey = "push-app-key";
	public static final String PUSH_MasterSecret = "push-master-secret";
}
