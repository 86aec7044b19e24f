package lib.tan8.global;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evtania.guitar.application.ContextApplication;

/**
 * Application base of the lib. The static context (getContext) comes from ContextApplication;
 * this adds the Umeng key and channel, read from the manifest's application meta-data.
 */
public class TanApplication extends ContextApplication {

    /** Meta-data UMENG_CHANNEL, or null when the manifest has none. */
    public String getAppChannel(Context context) {
        return getMetaData(context, "UMENG_CHANNEL");
    }

    /** Meta-data UMENG_APPKEY, or null when the manifest has none. */
    public String getAppKey(Context context) {
        return getMetaData(context, "UMENG_APPKEY");
    }

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
