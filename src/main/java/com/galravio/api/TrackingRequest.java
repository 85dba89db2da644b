package com.galravio.api;

/**
 * Listeners of the requests to the tracking server; each runs on the main thread.
 */
public class TrackingRequest {

	public interface SuccessResponseListener {
		void onResponse(String result);
	}

	public interface SuccessResponsByteListener {
		void onResponseByte(byte[] content);
	}

	public interface ErrorResponseListener {
		void onErrorResponse(String result);
	}
}
