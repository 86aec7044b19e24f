/*
 * Volley calls parseNetworkResponse to turn the raw body into a T, and then passes that object to
 * deliverResponse, which hands it to the listener. If parsing fails, the error listener gets a
 * ParseError instead.
 */
package lib.tan8.net;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import lib.tan8.util.VolleyUtil;

/**
 * Volley request whose JSON answer is parsed by Gson into clazz (VolleyUtil.strToObjByGson, which
 * also strips injected script).
 */
public class GsonRequest<T> extends Request<T> {

    private final Class<T>             mClazz;
    private final Response.Listener<T> mListener;

    public GsonRequest(Context context, int method, String url, Class<T> clazz,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClazz = clazz;
        mListener = listener;
    }

    /** A GET. */
    public GsonRequest(Context context, String url, Class<T> clazz,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(context, Method.GET, url, clazz, listener, errorListener);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // JSON is UTF-8 unless the server names another charset.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The response's cache headers decide whether, and for how long, Volley's cache keeps
            // this parsed result.
            return Response.success(VolleyUtil.strToObjByGson(mClazz, json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any exception, including a bad charset name or a Gson failure, reaches the error
            // listener as a ParseError rather than the success listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // This gets only the object built by a successful parseNetworkResponse.
        mListener.onResponse(response);
    }
}
