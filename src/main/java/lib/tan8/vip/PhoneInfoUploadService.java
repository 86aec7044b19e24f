/*
 * Reports the app version name and the platform "android" to a server. build() creates an
 * instance, and start() runs run() on a new thread, which only adds one request to the shared
 * Volley queue and returns. The response is logged and errors are dropped, so callers learn
 * nothing about the outcome.
 */
package lib.tan8.vip;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evtania.util.DeviceUtils;
import com.evtania.util.Logger;

import lib.tan8.global.TanApplication;
import lib.tan8.util.VolleyUtil;

public class PhoneInfoUploadService implements Runnable {
    /**
     * Package-private, and used here only as the log tag.
     */
    static final String TAG = PhoneInfoUploadService.class.getSimpleName();

    private PhoneInfoUploadService() {
    }

    public void start() {
        new Thread(this).start();
    }

    public static PhoneInfoUploadService build() {
        return new PhoneInfoUploadService();
    }

    @Override
    public void run() {
    /*上报应用版本号*/
        String url = String.format("http://www.vipmusic.example/codeindex.php?c=version&m=setVersion&versions=%s&platform=%s", DeviceUtils.getAppVersionName(), "android");
        RequestQueue mQueue = VolleyUtil.getQueue(TanApplication.getContext());
        // The Volley constructor that takes only a URL and listeners sends a GET.
        StringRequest sendVersionRequest = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Logger.i(TAG, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        mQueue.add(sendVersionRequest);
    }


}
