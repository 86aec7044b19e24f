/*
 * Stand-in for the okhttputils library (com.zhy), which no registry serves: the entry point
 * for form posts, run by okhttp3 on its own client.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

	private static final OkHttpClient sClient = new OkHttpClient();

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}

	public static OkHttpClient getOkHttpClient() {
		return sClient;
	}
}
