/*
 * Gathers the app's HTTP plumbing behind static methods. getClient lazily builds one OkHttpClient
 * with the persistent cookie jar and a disk cache. getNoRetryClient derives a variant from it, and
 * getQueue wraps the shared client in a Volley queue, so blocking calls, Volley requests and the
 * cookie copy into the WebView in SetCookie2 read the same jar. Blocking readers funnel through
 * readHttpResponse and turn bodies into bytes, text or Gson objects; parsing through
 * strToObjByGson first passes antiJsonHijack. Asynchronous senders report to an HttpBackListener,
 * and one of them can show a progress dialog kept in a static field. initClientWithCookieStore has
 * to run before the first client is built, since the client keeps the jar it saw then.
 */
package lib.tan8.util;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.listener.HttpBackListener;
import com.android.volley.toolbox.OkHttpStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.Gson;
import com.evtania.entity.ErrorInfo;
import com.evtania.entity.JsonHijackEvent;
import com.evtania.util.Logger;
import com.evtania.view.CustomProgressDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import lib.tan8.entity.BackEntity;
import lib.tan8.global.TanApplication;
import lib.tan8.net.GsonRequest;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * All members are static: the clients, the Volley queue, the cookie jar and the progress dialog
 * are process-wide state shared by every caller.
 */
@SuppressWarnings({"UnusedAssignment", "ConstantConditions"})
public class VolleyUtil {

    public static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    public static final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
    // JSON body type used by postJson.
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType MEDIA_TYPE_VIDEO_MPEG = MediaType.parse("video/mpeg");
    public static final String FIELD_VIDEO = "video";
    // One Gson instance serves every parse here through getGson; Gson instances are thread-safe,
    // so background and main-thread callers can share it.
    private static final Gson gson = new Gson();
    // volatile so that the double-checked locking in getQueue publishes a fully built queue to
    // other threads.
    private static volatile RequestQueue requestQueue;
    // MEDIA_TYPE_FILE and MEDIA_TYPE_TEXT below read CHARSET once when the class loads, so
    // reassigning it later does not change them.
    public static String CHARSET = "UTF-8";
    public static final MediaType MEDIA_TYPE_FILE = MediaType.parse("application/octet-stream; charset=" + CHARSET);
    public static final MediaType MEDIA_TYPE_TEXT = MediaType.parse(
            "text/plain; charset=" + CHARSET);
    // Built once by getClient and reused by the Volley stack, the blocking readers and postJson.
    private static OkHttpClient client;
    // Built on first use by getNoRetryClient from the main client's builder.
    private static OkHttpClient noRetryClient;
    // Set by initClientWithCookieStore and null until then; while null, getCookieStr returns null
    // and SetCookie2 copies nothing.
    private static PersistentCookieJar mCookieJar;
    // Only decides whether getCookieStr logs a warning when the jar is missing.
    public static boolean mIsTestCookie = false;
    // Compared with the BackEntity data code in the ReturnJson senders: a code equal to "1" means
    // success, and any other code is handed to onFail as a number.
    public static String FLAG_SUCESS = "1";
    public static String FLAG_FAIL = "0";
    // Codes given to onFail when no HTTP status exists: 99 for an OkHttpUtils error or a null
    // parse result, 97 for a Volley error that carries no network response.
    public static int STATUS_CODE_RESULT_FAIL = 99;
    public static int STATUS_CODE_NET_FAIL = 98;
    public static int STATUS_CODE_VOLLEY_RESPONSE_FAIL = 97;
    protected static String tag = "VolleyUtil";
    // All three are 40 seconds, and only getNoRetryClient uses them.
    private static int WRITE_CONNECTION_TIME_OUT = 40;
    private static int READ_TIME_OUT = 40;
    private static int CONNECTION_TIME_OUT = 40;

    // Double-checked locking builds the queue once, and later calls return it whatever context
    // they pass. The application context is taken so that the queue, which lives for the whole
    // process, holds no Activity. OkHttpStack over getClient makes Volley traffic use the same
    // cookies, cache and timeouts as the blocking calls.
    public static RequestQueue getQueue(Context context) {
        if (requestQueue == null) {
            synchronized (VolleyUtil.class) {
                if (requestQueue == null) {
                    OkHttpStack stack = new OkHttpStack(getClient());
                    requestQueue = Volley.newRequestQueue(context
                            .getApplicationContext(), stack);

                }
            }
        }
        return requestQueue;
    }


    // Reads the jar's cookie text for url; returns null when initClientWithCookieStore has not run
    // yet.
    public static String getCookieStr(String url) {
        String cookirStr = null;

        if (mCookieJar != null) {
            cookirStr = mCookieJar.getCookieStr(url);
        } else {
            if (mIsTestCookie) {
                Logger.w2("getCookirStr", "cookie from mCookieJar is null");
            }
        }
        return cookirStr;
    }


    // Cookies are held in memory by SetCookieCache and persisted in shared preferences by
    // SharedPrefsCookiePersistor, so they survive restarts. Call this before getClient, getQueue
    // or any request: the first client built keeps the jar reference it saw, and a jar created
    // afterwards never reaches it.
    public static void initClientWithCookieStore(Application application) {
        mCookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor
                (application.getApplicationContext()));
    }

    // Builds the shared client once under the class lock: read timeout 20 s, write 30 s, connect
    // 15 s, with an HTTP disk cache in a "cache" folder under CommonConstant.getCacheDir().
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (VolleyUtil.class) {
                if (client == null) {
                    File sdcache = new File(CommonConstant.getCacheDir(), "cache");
                    // 500 × 1024 × 1024 = 524,288,000 bytes, the cache's upper bound; it still
                    // fits in an int.
                    int cacheSize = 500 * 1024 * 1024;
                    client = new OkHttpClient.Builder().cookieJar(mCookieJar).readTimeout(20000, TimeUnit.MILLISECONDS).writeTimeout
                            (30000, TimeUnit.MILLISECONDS).connectTimeout(15000, TimeUnit.MILLISECONDS).cache(new Cache(sdcache
                            .getAbsoluteFile(), cacheSize)).build();
                }
            }
        }
        return client;
    }


    private static final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            boolean netWorkConection = hasNetWorkConection();
            Request request = chain.request();
            // With no active network the request is rebuilt with FORCE_CACHE, so OkHttp answers
            // only from the disk cache (a 504 when nothing is cached) instead of trying the
            // network.
            if (!netWorkConection) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            }
            Response response = chain.proceed(request);
            if (netWorkConection) {
                String cacheControl = request.cacheControl().toString();
                Log.i(tag, "cacheControl:" + cacheControl);
                response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", cacheControl)
                        .build();
            } else {
                // 60 × 60 × 24 × 7 = 604,800 seconds, one week.
                int maxStale = 60 * 60 * 24 * 7;
                response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .build();
            }
            return response;
        }
    };

    // True only when the system reports an active network that is available. The application
    // context from TanApplication is used, so no caller context is needed.
    public static final boolean hasNetWorkConection() {
        ConnectivityManager manager = (ConnectivityManager) TanApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return false;
        } else {
            return true;
        }
    }


    // Derived with getClient().newBuilder(), so it shares the main client's cache and connection
    // pool, sets the cookie jar again from mCookieJar, does not retry on connection failure and
    // waits 40 s to connect, read and write. The first readTimeout of 500 ms is overwritten by the
    // later 40-second one, since the builder keeps the last value. Calling this also builds the
    // main client if needed.
    public static OkHttpClient getNoRetryClient() {
        if (noRetryClient == null) {
            noRetryClient = getClient().newBuilder().cookieJar(mCookieJar)
                    .readTimeout(500, TimeUnit.MILLISECONDS).
                            retryOnConnectionFailure(false).
                            connectTimeout(CONNECTION_TIME_OUT,
                                    TimeUnit.SECONDS).readTimeout
                            (READ_TIME_OUT,
                                    TimeUnit.SECONDS)
                    .writeTimeout(WRITE_CONNECTION_TIME_OUT,
                            TimeUnit.SECONDS).build();
        }
        return noRetryClient;
    }

    // Fetches requestUrl and returns the whole body; null when the request or the body read fails,
    // with the exception only printed. bytes() closes the body after reading.
    public static byte[] readHttpByteArray(String requestUrl, boolean noretry) {
        byte[] result = null;
        Response response = readHttpResponse(requestUrl, noretry);
        if (response != null) {
            try {
                result = response.body().bytes();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // Like the method above, but an IOException while reading the body is stored in errorInfo. A
    // request that fails outright still returns null without touching errorInfo, since
    // readHttpResponse catches that exception itself.
    public static byte[] readHttpByteArray(String requestUrl, boolean noretry, ErrorInfo errorInfo) {
        byte[] result = null;
        Response response = readHttpResponse(requestUrl, noretry);
        if (response != null) {
            try {
                result = response.body().bytes();
            } catch (IOException e) {
                errorInfo.setErrorInfo(e);
            }
        }
        return result;
    }

    // Returns the body text, or "" when the request fails or anything in reading throws. The URL
    // and the result are logged on every call, failures included.
    public static String readHttpString(String requestUrl, boolean noretry) {
        String result = "";
        try {
            Response response = readHttpResponse(requestUrl, noretry);
            if (response != null) {
                result = response.body().string();
            }
        } catch (Exception e) {
            Logger.v(tag ,requestUrl , new Throwable(e));
            e.printStackTrace();
        }
        Logger.w( requestUrl,String.valueOf(result));
        return result;
    }

    // Form POST counterpart of the method above: postPart's non-null fields become form fields,
    // with the same "" on failure and the same logging.
    public static String readHttpString(String requestUrl, Object postPart, Class<?> postPartClazz, boolean noretry) {
        String result = "";
        try {
            Response response = readHttpResponse(requestUrl, postPart, postPartClazz, noretry);
            if (response != null) {
                result = response.body().string();
            }
        } catch (Exception e) {
            Logger.v(tag ,requestUrl , new Throwable(e));
            e.printStackTrace();
        }
        Logger.w( requestUrl,String.valueOf(result));
        return result;
    }

    // Synchronous GET, so it has to run off the main thread. Non-2xx answers come back as
    // responses, not errors; only an IOException (no connection, timeout) yields null. The caller
    // owns the response and must read or close its body. URLs containing "baidu" anywhere are left
    // out of the log.
    public static Response readHttpResponse(String requestUrl, boolean noretry) {
        if(!requestUrl.contains("baidu")){
            Logger.w(tag, requestUrl);
        }

        Response response = null;
        Request request = new Request.Builder().url(requestUrl).build();
        try {
            if (noretry) {
                response = getNoRetryClient().newCall(request).execute();
            } else {
                response = getClient().newCall(request).execute();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    // Returns the live body stream; the connection stays open until the caller reads it to the end
    // or closes it. null when the request failed.
    public static InputStream readHttpStream(String requestUrl, boolean noretry) {
        Response response = readHttpResponse(requestUrl, noretry);
        if (response == null || response.body() == null) {
            return null;
        }
        return response.body().byteStream();
    }

    // Synchronous form POST; failure handling and ownership as in the GET version. A null postPart
    // sends an empty form.
    public static Response readHttpResponse(String requestUrl, Object postPart, Class<?> postPartClazz,
                                            boolean noretry) {

        Response response = null;
        FormBody.Builder formEncodingBuilder = new FormBody.Builder();
        fillFormEncodeByReflect(postPart, postPartClazz, formEncodingBuilder);

        Request request = new Request.Builder().url(requestUrl).post(formEncodingBuilder.build()).build();
        try {
            response = (noretry ? getNoRetryClient() : getClient()).newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    private static void fillFormEncodeByReflect(Object postPart, Class<?> postPartClazz,

                                                FormBody.Builder formEncodingBuilder) {
        // Field names become form keys and String.valueOf gives the values, so an int field count
        // holding 5 becomes count=5. Fields whose value is null or cannot be read are left out.
        // Which fields are walked is decided by BetterReflect.getAllDeclaredFields for
        // postPartClazz, not by postPart's runtime class.
        if (postPart != null) {
            List<Field> fieldList = BetterReflect.getAllDeclaredFields(postPartClazz);
            for (Field f : fieldList) {
                Object value = null;
                try {
                    value = BetterReflect.get(f, postPart);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (value != null) {
                    formEncodingBuilder.add(f.getName(), String.valueOf(value));
                }
            }
        }
    }


    // GET parsed into clazz. A failed request leaves response null, and the exception that follows
    // is caught, so the method returns null just as it does for a parse error.
    public static <T> T readHttp(String requestUrl, Class<T> clazz, boolean noretry) {
        T result = null;
        try {
            Response response = readHttpResponse(requestUrl, noretry);
            result = strToObjByGson(clazz, response.body().string());
        } catch (Exception e) {
            Logger.v(tag ,requestUrl , new Throwable(e));
            e.printStackTrace();
        }
        return result;
    }

    // GET parsed into clazz; null when the request fails or the body cannot be read or parsed.
    public static <T> T readHttpObject(String requestUrl, Class<T> clazz, boolean noretry) {
        T result = null;
        try {
            Response response = readHttpResponse(requestUrl, noretry);
            if (response != null) {
                result = responseToObjByGson(clazz, response);
            }
        } catch (Exception e) {
            Logger.v(tag ,requestUrl , new Throwable(e));
            e.printStackTrace();
        }
        return result;
    }

    // As above, but an exception thrown while reading or parsing is stored in errorInfo; a request
    // that fails outright returns null with errorInfo untouched.
    public static <T> T readHttpObject(String requestUrl, Class<T> clazz, boolean noretry,ErrorInfo errorInfo) {
        T result = null;
        try {
            Response response = readHttpResponse(requestUrl, noretry);
            if (response != null) {
                result = responseToObjByGson(clazz, response);
            }
        } catch (Exception e) {
            Logger.v(tag ,requestUrl , new Throwable(e));
            e.printStackTrace();
            errorInfo.setErrorInfo(e);
        }
        return result;
    }

    // Cleans the text with antiJsonHijack and parses it with the shared Gson. Empty or null text
    // gives null; malformed JSON throws Gson's unchecked JsonSyntaxException, which the callers
    // here catch as Exception.
    public static <T> T strToObjByGson(Class<T> clazz, String s) throws IOException {
        return getGson().fromJson(antiJsonHijack(s), clazz);
    }

    // Markers for antiJsonHijack: text is split on head, and tail or tail2 ends the tag.
    public static String head = "<script ";
    public static String tail = "</script>";
    public static String tail2 = "/>";

    /**
     * 通过正则文字 防劫持
     */
    public static String antiJsonHijack(String json) {
        // Splits on "<script " and rebuilds the text. The first piece stays as it is. Each later
        // piece loses everything up to and including its first "</script>", or failing that its
        // first "/>", and a piece with neither is kept whole. Example: {"a":1}<script
        // src=x></script> splits into {"a":1} and src=x></script>; the second piece leaves ""
        // after its "</script>", so the result is {"a":1} and isHijack is set. head holds no regex
        // metacharacters, so split matches it literally.
        if (!TextUtils.isEmpty(json)) {
            String[] split = json.split(head);
            // Text made only of markers splits into no pieces, and the input then comes back
            // unchanged.
            if (split != null && split.length != 0) {
                if (TanDebug.mIsDebug) {
                    Logger.ltf("antiJsonHijack", "before" + json);
                }
                StringBuilder builder = new StringBuilder();
                boolean isHijack = false;
                for (int i = 0; i < split.length; i++) {
                    String frgment = split[i];
                    // An empty piece comes from text that starts with the marker or repeats it,
                    // and it adds nothing.
                    if (TextUtils.isEmpty(frgment)) {
                        continue;
                    } else if (i == 0) {
                        // The text before the first "<script " lies in no tag, so a "/>" inside
                        // a JSON string there is kept.
                        builder.append(frgment);
                    } else {
                        int tailIndex = frgment.indexOf(tail);
                        if (tailIndex != -1) {
                            isHijack = true;
                            String substring = frgment.substring(tailIndex + tail.length());
                            builder.append(substring);
                        } else {
                            // A self-closing tag ends at the first "/>" in the piece, even if that
                            // lies later in JSON text; for example <script x/>{"k":"v"} leaves
                            // {"k":"v"}.
                            tailIndex = frgment.indexOf(tail2);
                            if (tailIndex != -1) {
                                isHijack = true;
                                String substring = frgment.substring(tailIndex + tail2.length());
                                builder.append(substring);
                            } else {
                                builder.append(frgment);
                            }
                        }
                    }

                }
                String result = builder.toString();
                if (TanDebug.mIsDebug) {
                    Logger.ltf("antiJsonHijack", "after" + result);
                }
                // One JsonHijackEvent is posted per call, however many tags were removed, to
                // subscribers of the default EventBus.
                if (isHijack) {
                    EventBus.getDefault().post(new JsonHijackEvent());
                }
                return result;
            }
        }
        return json;

    }

    // Reads the whole body as text, which consumes and closes it, then parses it as strToObjByGson
    // does.
    public static <T> T responseToObjByGson(Class<T> clazz, Response response) throws IOException {

        return strToObjByGson(clazz, response.body().string());
    }

    // Form POST parsed into clazz; null on a failed request or on a read or parse error.
    public static <T> T readHttpObject(String requestUrl, Class<T> clazz, Object postPart, Class<?> postPartClass,
                                       boolean noretry) {
        T result = null;
        try {
            Response response = readHttpResponse(requestUrl, postPart, postPartClass, noretry);
            if (response != null) {
                result = strToObjByGson(clazz, response.body().string());
            }
        } catch (Exception e) {
            Logger.v(tag ,requestUrl , new Throwable(e));
            e.printStackTrace();
        }
        return result;
    }

    // Synchronous JSON POST on the main client; I/O errors go to the caller, and a non-2xx body is
    // returned as text like any other.
    public static String postJson(String url, String json, boolean noretry) throws IOException {
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json);
        Request request = new Request.Builder().url(url).post(body).build();
        Response response = getClient().newCall(request).execute();
        return response.body().string();
    }

    // Volley POST whose answer is parsed into clazz; Volley delivers both callbacks on the main
    // thread. A parse failure is reported to Bugly with the URL and the raw text, and the listener
    // still gets onSuccess with null, so listeners have to handle a null result.
    public static <T> void sendStringRequestByPost(boolean isShowDialog, final Context context, final String url,
                                                   final Map<String, String> params, final Class<T> clazz, final HttpBackListener<T> listener, boolean isNotRetry) {
        if (isShowDialog) {
            // The dialog is held in one static field shared by all calls; dismissDialog in either
            // callback closes and clears whatever dialog the field holds at that moment.
            dialog = CustomProgressDialog.createDialog(context);
            showDialog();
        }

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dismissDialog();
                        Logger.d("sendStringRequestByPost", s);
                        T t = null;
                        try {
                            t = strToObjByGson(clazz, s);
                        } catch (Exception e) {
                            CrashReport.postCatchedException(new Throwable("json异常：" + url + "  " + s));
                        }
                        listener.onSuccess(t);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissDialog();
                // A null listener means the failure is only dismissed, not reported.
                if (volleyError != null && listener != null) {
                    Logger.d(tag, volleyError.toString(), new Throwable(volleyError));
                    // The caller hears of the failure, with the HTTP status when one came back.
                    listener.onFail(volleyError.networkResponse != null ? volleyError.networkResponse.statusCode
                            : STATUS_CODE_VOLLEY_RESPONSE_FAIL, volleyError.toString());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws
                    AuthFailureError {
                // A null map defers to Volley's default, which sends no form parameters.
                if (params == null) {
                    return super.getParams();
                }
                return params;
            }
        };
        // isNotRetry sets the 500-second policy, so a slow answer is waited for rather than the
        // POST sent again after Volley's short default timeout.
        if (isNotRetry) {
            setPostRequestNotDouble(stringRequest);
        }
        getQueue(context).add(stringRequest);
    }

    // Volley POST that hands the raw text to onSuccess without parsing; failures go to onFail with
    // the HTTP status or 97.
    public static void sendStringRequestByPost(final Context context, final String url,
                                               final Map<String, String> params, final HttpBackListener<String> listener, boolean isNotRetry) {

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, new com.android
                .volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                listener.onSuccess(s);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError != null) {
                    Logger.d(tag, volleyError.toString(), new Throwable(volleyError));
                    if (volleyError.networkResponse != null) {
                        listener.onFail(volleyError.networkResponse.statusCode, volleyError.toString());
                    } else {
                        // No answer at all (a timeout, no connection) is a failure too.
                        listener.onFail(STATUS_CODE_VOLLEY_RESPONSE_FAIL, volleyError.toString());
                    }
                }
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws
                    AuthFailureError {
                if (params == null) {
                    return super.getParams();
                }
                return params;
            }
        };
        // As above: the long policy keeps the POST from being sent twice.
        if (isNotRetry) {
            setPostRequestNotDouble(stringRequest);
        }
        getQueue(context).add(stringRequest);
    }




    /**
     * 返回值不解析成string
     */
    public static void sendStringRequestByPostReturnJson(final Context context, final String url,
                                                         final Map<String, String> params,
                                                         final HttpBackListener<Object> listener,
                                                         boolean isNotRetry) {
        // Uses OkHttpUtils instead of the Volley queue. params must not be null, since its entries
        // are read at once.
        Logger.d(tag, url);
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            builder.addParams(entry.getKey(), entry.getValue());
        }


        Callback<BackEntity> callback = new Callback<BackEntity>() {
            @Override
            public BackEntity parseNetworkResponse(Response response) throws Exception {
                // Runs inside OkHttpUtils before onResponse; an exception here, like a transport
                // failure, ends in onError.
                return responseToObjByGson(BackEntity.class, response);
            }

            @Override
            public void onError(Call call, Exception e) {
                // Every transport or parse failure maps to 99 with the exception text.
                listener.onFail(STATUS_CODE_RESULT_FAIL, new Throwable(e).toString());
            }

            @Override
            public void onResponse(BackEntity response) {
                // A data code of "1" passes the data result to onSuccess. Any other code is parsed
                // with Integer.parseInt and sent to onFail with the result as text, so code "3"
                // gives onFail(3, result), and a non-numeric code makes parseInt throw.
                if (response != null && TextUtils.equals(FLAG_SUCESS,
                        response.getData().getCode())) {
                    listener.onSuccess(response.getData().getResult());
                } else if (response == null) {
                    listener.onFail(STATUS_CODE_RESULT_FAIL, "");
                } else {
                    listener.onFail(Integer.parseInt(response.getData().getCode()),
                            String.valueOf(response.getData().getResult()));
                }
            }
        };

        builder.build().execute(callback);


    }

    // Volley GET parsed into clazz, with params placed in the query string by getUrl. A parse
    // failure is reported to Bugly, and onSuccess still receives null.
    public static <T> void sendStringRequestByGet(final Context context, final String url,
                                                  final Map<String, String> params, final Class<T> clazz,
                                                  final HttpBackListener<T> listener, boolean isNotRetry) {
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new com.android
                .volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.d("parsePianoData", s);
                T t = null;
                try {
                    t = strToObjByGson(clazz, s);
                } catch (Exception e) {
                    CrashReport.postCatchedException(new Throwable("json异常：" + url + "  " + s));
                }
                listener.onSuccess(t);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Without an HTTP status the listener gets 9999 and an empty message.
                if (volleyError != null && volleyError.networkResponse != null && listener != null) {
                    listener.onFail(volleyError.networkResponse.statusCode, volleyError.toString());
                } else {
                    listener.onFail(9999, "");
                }
            }

        }) {
            @Override
            public String getUrl() {
                // When BaseUtil.mapToStringParams gives empty text the URL is used as given;
                // otherwise that text follows a "?", so a url that already carries a query would
                // get a second "?".
                String sParams = BaseUtil.mapToStringParams(params);
                if (sParams.equals("")) {
                    return super.getUrl();
                }

                return url + "?" + sParams;
            }
        };
        // Unlike the POST senders, this sets the 500-second policy when isNotRetry is false.
        if (!isNotRetry) {
            setPostRequestNotDouble(stringRequest);
        }

        getQueue(context).add(stringRequest);
    }

    // Volley GET through GsonRequest, which parses the body into BackEntity itself; the data code
    // is then handled as in sendStringRequestByPostReturnJson.
    public static <T> void sendStringRequestByGetReturnJson(final Context context, final String url,
                                                            final Map<String, String> params, final HttpBackListener<Object> listener,
                                                            boolean isNotRetry) {
        GsonRequest<BackEntity> gsonRequest = new GsonRequest<BackEntity>(context, com.android.volley.Request.Method.GET, url,
                BackEntity.class, new com.android.volley.Response.Listener<BackEntity>() {
            @Override
            public void onResponse(BackEntity response) {
                Logger.d(tag, response.toString());
                // Code "1" passes the data result to onSuccess; any other code is parsed as an int
                // for onFail.
                if (TextUtils.equals(FLAG_SUCESS, response.getData().getCode())) {
                    listener.onSuccess(response.getData().getResult());
                } else if (response == null) {
                    listener.onFail(STATUS_CODE_RESULT_FAIL, "");
                } else {
                    listener.onFail(Integer.parseInt(response.getData().getCode()),
                            String.valueOf(response.getData().getResult()));
                }
            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError != null) {
                    Logger.d(tag, volleyError.toString(), new Throwable(volleyError));
                    if (volleyError.networkResponse != null) {
                        listener.onFail(volleyError.networkResponse.statusCode, volleyError.toString());
                    } else {
                        listener.onFail(STATUS_CODE_VOLLEY_RESPONSE_FAIL, "");
                    }


                }
            }

        }) {
            @Override
            public String getUrl() {
                // Same query building as in the typed GET above.
                String sParams = BaseUtil.mapToStringParams(params);
                if (sParams.equals("")) {
                    return super.getUrl();
                }

                return url + "?" + sParams;
            }
        };
        // As in the other GET senders, the long policy applies when isNotRetry is false.
        if (!isNotRetry) {
            setPostRequestNotDouble(gsonRequest);
        }
        getQueue(context).add(gsonRequest);
    }


    // Volley GET passing the raw text to onSuccess; failures without an HTTP status become 9999
    // with an empty message.
    public static void sendStringRequestByGet(final Context context, final String url,
                                              final Map<String, String> params, final HttpBackListener<String> listener,
                                              boolean isNotRetry) {
        Logger.d("sendStringRequestByGet","url:" + url);
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new com.android
                .volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.d("parsePianoData", s);

                listener.onSuccess(s);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError != null && volleyError.networkResponse != null && listener != null) {
                    listener.onFail(volleyError.networkResponse.statusCode, volleyError.toString());
                } else {
                    listener.onFail(9999, "");
                }
            }

        }) {
            @Override
            public String getUrl() {
                String sParams = BaseUtil.mapToStringParams(params);
                if (sParams.equals("")) {
                    return super.getUrl();
                }

                return url + "?" + sParams;
            }
        };
        if (!isNotRetry) {
            setPostRequestNotDouble(stringRequest);
        }
        getQueue(context).add(stringRequest);
    }

    /*
     * 显示对话框
     */
    private static void showDialog() {
        // Shows the current dialog only when it is not already visible; any exception from showing
        // is printed and ignored.
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * 取消对话框
     */
    private static void dismissDialog() {
        try {
            // Clearing the field after dismissing means later calls do nothing until a new dialog
            // is created.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shared Gson used by strToObjByGson.
    public static Gson getGson() {
        return gson;
    }

    // Set by the typed sendStringRequestByPost when isShowDialog is true; read and cleared by
    // showDialog and dismissDialog.
    private static CustomProgressDialog dialog;


    @SuppressWarnings("deprecation")
    public static void SetCookie2(String webviewMainUrl) {
        // Older Android versions need a CookieSyncManager instance before CookieManager is used
        // and synced; the instance is only synced below on API 21 and lower.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(TanApplication.getContext());

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // SDK_INT above LOLLIPOP means API 22 or newer, while API 21 itself takes the older calls.
        // Every WebView cookie is removed first, so only the jar's cookies for this URL remain.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }
        if (mCookieJar != null) {
            // Each cookie is set as name=value for webviewMainUrl alone; domain, path and expiry
            // attributes are not copied.
            Map<String, String> cookieList = mCookieJar.getCookieList(webviewMainUrl);
            if (cookieList != null && !cookieList.isEmpty()) {
                Set<String> keySet = cookieList.keySet();
                for (String key : keySet) {
                    cookieManager.setCookie(webviewMainUrl, key + "=" + cookieList.get(key));
                }
            }

        }
        // flush writes the cookies to storage at once on newer versions; startSync does that job
        // through CookieSyncManager on older ones.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            cookieSyncManager.startSync();
        }

    }


    // Lets a caller decide URL loading for the WebViewClient built by getWebViewClient.
    public static interface OverrideUrlLoadingCallback {
        boolean shouldOverrideUrlLoading(WebView view, String url);
    }


    // Returns a WebViewClient that hands URL overrides to callback, or returns false when there is
    // none, so the WebView loads the URL itself. Page start and finish only call super. Any SSL
    // error cancels the load, so a page with a certificate error is not shown.
    public static <T> WebViewClient getWebViewClient(final OverrideUrlLoadingCallback callback) {
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (callback != null) {
                    return callback.shouldOverrideUrlLoading(view, url);
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

        };
    }


    /**
     * 判断网络是否可用
     */
    public static boolean checkIfNetworkIsAvailable(Context context) {
        // The context is not used; the answer comes from isWifiConnected.
        return isWifiConnected();
    }

    public static boolean isWifiConnected() {
        // True for any active, available network, whatever its type, not only Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) TanApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo currNetworkInfo = cm.getActiveNetworkInfo();
        return currNetworkInfo != null && currNetworkInfo.isAvailable();
    }

    /**
     * 设置大延时的Post请求 防止由于服务器处理不及时而造成的重新Post请求
     */
    public static void setPostRequestNotDouble(com.android.volley.Request stringRequest) {
        // The arguments are timeout in ms, max retries and backoff. The first attempt waits
        // 500,000 ms, which is 500 s; after a timeout one more attempt follows with 500,000 +
        // 500,000 × 1.0 = 1,000,000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
    }


}
