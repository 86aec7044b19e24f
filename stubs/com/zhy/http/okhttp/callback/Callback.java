/*
 * Stand-in for the okhttputils library (com.zhy), which no registry serves: turns the okhttp3
 * response into a result (off the main thread) and receives the result or the error (on it).
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

	public abstract T parseNetworkResponse(Response response) throws Exception;

	public abstract void onError(Call call, Exception e);

	public abstract void onResponse(T response);
}
