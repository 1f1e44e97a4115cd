/*
 * Reports whether the device has an active network that is connected, using the platform
 * ConnectivityManager.
 */
package com.veltarex.veltarex.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * Function to check whether the internet is available
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
