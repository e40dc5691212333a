/*
 * Static helpers that read app and device state from the package manager, system services and
 * network interfaces, keeping nothing between calls. Failures come back as fallback values instead
 * of exceptions: an empty version name, background for an unknown process state, and the loopback
 * address when no IPv4 address is found. fetchConfig is the only one that answers through a
 * callback.
 */
package com.code.youpos.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.code.youpos.common.callback.ResultCallback;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 应用与设备信息
 */
public class AppUtils {
    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package data; any lookup failure returns an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null network info, meaning no active network, counts as not on Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether no screen of this app is in the foreground. */
    public static boolean isInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
                // Only the process named after the package counts; a null list or no match falls
                // through to true, so an unknown state reads as background.
                if (p.processName.equals(context.getPackageName())) {
                    return p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    /**
     * Device settings a request needs, delivered later on the main thread. Type 0 (the only one
     * asked for): this device's IPv4 address, sent as termIp.
     */
    public static void fetchConfig(int type, ResultCallback callback) {
        // Posting defers the callback to a later turn of the main loop even when called on the
        // main thread, so the caller's code runs on before onSuccess.
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(localIp()));
    }

    private static String localIp() {
        try {
            // The first interface that is up and not loopback, in the order the system lists them,
            // wins, with its first IPv4 address; IPv6 addresses are passed over.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (a instanceof Inet4Address) return a.getHostAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }
}
