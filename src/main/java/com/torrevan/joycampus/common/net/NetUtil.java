/*
 * Both checks read the currently active network from ConnectivityManager through one helper. A
 * missing service or no active network counts as offline.
 */
package com.torrevan.joycampus.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public final class NetUtil {

    private NetUtil() {
    }

    /**
     * True when a network is connected.
     */
    public static boolean checkNetWork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * True when the connected network is a mobile (cellular) one.
     */
    public static boolean checkNetWorkIsMobile(Context context) {
        // Only the active network is checked, so a phone on Wi-Fi with mobile data also enabled
        // returns false.
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
