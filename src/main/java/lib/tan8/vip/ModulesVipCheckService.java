/*
 * Fetches per-module VIP data for this device from a server and caches it. build() binds a new
 * instance to the application context, and start() runs run() on a new thread. run() queues a
 * Volley GET that carries the device id. A non-empty response is written to preferences and then
 * read back: it is decrypted, parsed with Gson and, if it reports success, handed to VipConfig.
 * readModuleVipData can also be called on its own to load the last cached copy without a network
 * call.
 */
package lib.tan8.vip;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evtania.entity.ModuleVipData;

import es.dmoral.prefs.Prefs;

import lib.tan8.global.TanApplication;
import lib.tan8.util.StringUtil;
import lib.tan8.util.TanDebug;
import lib.tan8.util.VolleyUtil;
import lib.tan8.vip.util.VipAESCrypt;
import lib.tan8.vip.util.VipConfig;

/**
 * Desc: 模块vip权限检查
 */
public class ModulesVipCheckService implements Runnable {

    /**
     * TAG is also the preference key under which the raw response is cached.
     */
    private static final String TAG      = ModulesVipCheckService.class.getSimpleName();
    private              Context mContext;

    private ModulesVipCheckService() {
        mContext = TanApplication.getContext();
    }


    public void start() {
        new Thread(this).start();
    }

    public static ModulesVipCheckService build() {
        return new ModulesVipCheckService();
    }

    /**
     * Returns the TelephonyManager device id, which on Android needs the phone-state permission.
     */
    public static String getAndroidId() {
        TelephonyManager tm = (TelephonyManager) TanApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    @Override
    public void run() {
        String deviceid = getAndroidId();
        // The id is inserted as is; a null id becomes the text "null", because String.format
        // renders null that way.
        String url = String.format("http://www.vipmusic.example/codeindex.php?d=vip&c=vipData&m=getVipData&deviceid=%s", deviceid);
        RequestQueue volleyQueue = VolleyUtil.getQueue(mContext);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // Null or empty bodies are ignored, so any earlier cached copy stays.
                            if (StringUtil.isNoNull(response)) {
                                // The body is stored before it is parsed, so a response that later
                                // fails to decrypt or parse still replaces the cache.
                                storeModuleVipData(response);
                                readModuleVipData();
                            }
                        } catch (Exception e) {
                            TanDebug.messageException(e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TanDebug.messageException(error);
            }
        });

        volleyQueue.add(request);
    }


    public void storeModuleVipData(String data) {
        Prefs.with(mContext).write(TAG, data);
    }

    /**
     * Returns null when nothing is stored, when decryption or parsing throws, or when the parsed
     * data does not report success; only a successful result is pushed to VipConfig.
     */
    public ModuleVipData readModuleVipData() {
        String data = Prefs.with(mContext).read(TAG);
        if (!TextUtils.isEmpty(data)) {
            try {
                VipAESCrypt aesCrypt = VipAESCrypt.newInstance();
                String decrypt = aesCrypt.decrypt(data);
                ModuleVipData module = VolleyUtil.getGson().fromJson(decrypt, ModuleVipData.class);
                if (module != null && module.success()) {
                    VipConfig.setModuleVipData(module);
                    return module;
                }
            } catch (Exception e) {
                TanDebug.messageException(e);
            }
        }
        return null;
    }


}
