/*
 * Sets up process-wide services: attachBaseContext installs MultiDex and a crash handler, and
 * onCreate opens the preferences, then either initialises the SDKs at once or waits for the
 * com.code.youpos.yinsiBroadcast broadcast before doing so. It also keeps static references to
 * itself and to PrefsHelper for other classes, and sets the default HTTPS socket factory.
 */
package com.code.youpos.common.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.code.youpos.common.greendao.DaoMaster;
import com.code.youpos.common.greendao.DbOpenHelper;
import com.code.youpos.core.data.prefs.PrefsHelper;
import com.code.youpos.ui.view.DeviceUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class NorroVanApplication extends Application {
    private static NorroVanApplication instance;
    public static PrefsHelper sharedPrefs;
    /**
     * Captured when the object is constructed, before attachBaseContext installs its own handler,
     * so it holds the previous handler that errors are passed on to.
     */
    final Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Set only when onCreate registers for the broadcast; initSdks unregisters it when it is set.
     */
    private PrivacyReceiver receiver;

    private void disableHiddenApiWarning() {
        // Below API 28 the method returns at once without any reflection.
        if (Build.VERSION.SDK_INT < 28) {
            return;
        }
        try {
            Class<?> clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Sets the activity thread's mHiddenApiWarningShown flag to true, so the runtime
            // treats the hidden-API warning as already shown.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disableOppoFinalizerWatchdog() {
        String model = DeviceUtils.getDeviceModel();
        if (TextUtils.isEmpty(model)) {
            return;
        }
        // Only device models whose name contains one of these two strings have the watchdog
        // stopped; any reflection failure is logged and ignored.
        if (model.contains("OPPO R9") || model.contains("OPPO A5")) {
            try {
                Class<?> aClass = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
                Method stop = aClass.getSuperclass().getDeclaredMethod("stop");
                stop.setAccessible(true);
                Field watchdog = aClass.getDeclaredField("INSTANCE");
                watchdog.setAccessible(true);
                Object watchdogInstance = watchdog.get(null);
                stop.invoke(watchdogInstance);
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
    }

    /**
     * 获得自定义的application
     */
    public static NorroVanApplication getInstance() {
        if (instance == null) {
            instance = new NorroVanApplication();
        }
        return instance;
    }

    /**
     * 得到SharedPreferences工具
     */
    public static PrefsHelper initSharedPrefs() {
        sharedPrefs = PrefsHelper.getInstance(AppConfig.prefsName, NorroVanApplication.getInstance());
        return sharedPrefs;
    }

    // 使用系统默认的证书与主机名校验
    private void initDefaultSsl() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key and trust managers make SSLContext use the platform defaults; if anything
            // throws, the existing default factory stays in place.
            sslContext.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
        }
    }

    private void initNoticeDb() {
        DbOpenHelper helper = new DbOpenHelper(this, "youpos_notice.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoMaster.newSession();
    }

    /**
     * Runs either directly from onCreate when the stored yinsi_status flag is true, or later from
     * PrivacyReceiver; in the second case it ends by unregistering that receiver.
     */
    void initSdks() {
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        disableHiddenApiWarning();
        initNoticeDb();
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        if (receiver != null) unregisterReceiver(receiver);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so that later code can load classes
        // from secondary dex files.
        MultiDex.install(this);
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // A TimeoutException on the thread named FinalizerWatchdogDaemon is swallowed;
                // every other thread or exception type goes to the earlier handler.
                if (!thread.getName().equals("FinalizerWatchdogDaemon")
                        || !(throwable instanceof TimeoutException)) {
                    defaultExceptionHandler.uncaughtException(thread, throwable);
                }
            }
        });
        disableOppoFinalizerWatchdog();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the next line, since getInstance would otherwise create a new object
        // instead of returning this one.
        instance = this;
        sharedPrefs = PrefsHelper.getInstance(AppConfig.prefsName, NorroVanApplication.getInstance());
        // With false as the default, a fresh install takes the receiver branch until the flag has
        // been stored as true.
        if (sharedPrefs.getBoolean("yinsi_status", false)) {
            initSdks();
        } else {
            receiver = new PrivacyReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.code.youpos.yinsiBroadcast");
            // Not exported, so other apps cannot deliver broadcasts to this receiver.
            ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        initDefaultSsl();
    }

    class PrivacyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Initialises the SDKs on the first broadcast, and that call also unregisters this
            // receiver.
            initSdks();
        }
    }

}
