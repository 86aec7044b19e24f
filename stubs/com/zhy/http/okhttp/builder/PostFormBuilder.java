/*
 * Stand-in for the okhttputils library (com.zhy), which no registry serves: builds a POST of
 * url-encoded form fields as an okhttp3 request.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder {

	private String mUrl;
	private final FormBody.Builder mForm = new FormBody.Builder();

	public PostFormBuilder url(String url) {
		mUrl = url;
		return this;
	}

	public PostFormBuilder addParams(String key, String val) {
		mForm.add(key, val);
		return this;
	}

	public RequestCall build() {
		return new RequestCall(new Request.Builder().url(mUrl).post(mForm.build()).build());
	}
}
