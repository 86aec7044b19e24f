/*
 * Application start-up that sets process-wide flags and initializes statistics, crash reporting,
 * image loading, HTTP and analytics SDKs before any screen runs. Steps run in order after
 * TanApplication's own onCreate, and it ends by starting ConfigService and analytics.
 */
package com.evtania.tuner.application;

import android.content.Intent;
import android.text.TextUtils;

import com.facebook.stetho.Stetho;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.mistatistic.sdk.URLStatsRecorder;

import lib.tan8.global.TanApplication;
import lib.tan8.service.ConfigService;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.TanDebug;
import lib.tan8.util.VolleyUtil;

public class TunerApplication extends TanApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        // These flags are set after super.onCreate, so TanApplication's own onCreate runs before
        // they take effect.
        TanDebug.isTv = true;
        TanDebug.isTuner = true;

        MiStatInterface.initialize(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY", "raw");
        MiStatInterface.setUploadPolicy(3, 0);
        //调试stetho
        if (TanDebug.mIsDebug) {
            // Stetho is initialized only when TanDebug.mIsDebug is true.
            Stetho.initializeWithDefaults(this);
        }
        // 初始化Bugly
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        String appChannel = getAppChannel(getApplicationContext());
        // The channel goes into the crash strategy only when getAppChannel returns a non-empty
        // string; otherwise the strategy keeps its default.
        if (!TextUtils.isEmpty(appChannel)) {
            strategy.setAppChannel(appChannel);
        }

        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", TanDebug.mIsDebug, strategy);

        if (CommonConstant.MI_NET_LISTEN == 1) {
            // Automatic URL recording is enabled only when MI_NET_LISTEN equals 1.
            URLStatsRecorder.enableAutoRecord();
        }

		/*----image loader---*/

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
 /*----volley*/
        VolleyUtil.initClientWithCookieStore(this);
        ConfigUtil.isFilterPad = false;
        TanDebug.appName = "tunerAndroid";
        //启动服务
        Intent intent = new Intent(this, ConfigService.class);
        startService(intent);
        //友盟初始化
        //设置是否为debug包，Debug 包会在log中输出错误信息
        MobclickAgent.setDebugMode(TanDebug.mIsDebug);
        // The analytics config uses getAppKey and the same channel helper that fed the crash
        // strategy.
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(this, getAppKey(this), getAppChannel(this));
        MobclickAgent.startWithConfigure(config);
    }


}
