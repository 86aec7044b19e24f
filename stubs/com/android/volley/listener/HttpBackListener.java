/*
 * Stand-in for an addition to Volley that no registry serves: the result of a request made
 * through VolleyUtil, either the parsed value or a status code with a message.
 */
package com.android.volley.listener;

public interface HttpBackListener<T> {

	void onSuccess(T t);

	void onFail(int code, String msg);
}
