/*
 * Stand-in for the okhttputils library (com.zhy), which no registry serves: runs a built
 * request on okhttp3's dispatcher, parses the answer there with the Callback, and hands the
 * result or the error to the Callback on the main thread.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private final Request mRequest;

	public RequestCall(Request request) {
		mRequest = request;
	}

	public <T> void execute(final Callback<T> callback) {
		OkHttpUtils.getOkHttpClient().newCall(mRequest).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				sendError(callback, call, e);
			}

			@Override
			public void onResponse(final Call call, Response response) {
				try {
					if (!response.isSuccessful()) {
						sendError(callback, call, new IOException("HTTP status " + response.code()));
						return;
					}
					final T result = callback.parseNetworkResponse(response);
					sMainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result);
						}
					});
				} catch (Exception e) {
					sendError(callback, call, e);
				} finally {
					response.close();
				}
			}
		});
	}

	private static void sendError(final Callback<?> callback, final Call call, final Exception e) {
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(call, e);
			}
		});
	}
}
