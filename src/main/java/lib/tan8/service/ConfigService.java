package lib.tan8.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import lib.tan8.util.ConfigUtil;

/**
 * Loads the app config into ConfigUtil, then stops: the "config" preference, else the asset
 * config.txt.
 */
public class ConfigService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ConfigUtil.getInstance().getConfigMap(this);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
