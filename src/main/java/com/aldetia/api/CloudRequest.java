/*
 * Sends form POSTs to the tracking server through xUtils: both public methods build the same
 * RequestParams with toParams, then hand a String or byte[] result to the success listener and a
 * failure's message text to the error listener.
 */
package com.aldetia.api;

import android.content.Context;

import com.galravio.api.TrackingRequest;
import com.galravio.cloud_zhbd.R;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Posts the params to the tracking server's base address + method. The answer goes to the
 * success listener, a failed request to the error listener; xUtils calls both on the main thread.
 */
public class CloudRequest {

	public static void sendRecordRequest(Context context, String method, Map<String, String> params,
			final TrackingRequest.SuccessResponseListener success, final TrackingRequest.ErrorResponseListener error) {
		x.http().post(toParams(context, method, params), new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				success.onResponse(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				error.onErrorResponse(ex.getMessage());
			}

			// A cancelled request ends here and reaches neither listener; onFinished also does
			// nothing, so callers hear only of success or error.
			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	public static void sendRequestByte(Context context, String method, Map<String, String> params,
			final TrackingRequest.SuccessResponsByteListener success, final TrackingRequest.ErrorResponseListener error) {
		x.http().post(toParams(context, method, params), new Callback.CommonCallback<byte[]>() {
			@Override
			public void onSuccess(byte[] result) {
				success.onResponseByte(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				error.onErrorResponse(ex.getMessage());
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	private static RequestParams toParams(Context context, String method, Map<String, String> params) {
		// The address is the tracking_base_url string with method appended as given; no separator
		// is added between them.
		RequestParams requestParams = new RequestParams(context.getString(R.string.tracking_base_url) + method);
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Every map entry becomes a form body field; an empty map posts no fields.
			requestParams.addBodyParameter(entry.getKey(), entry.getValue());
		}
		return requestParams;
	}
}
