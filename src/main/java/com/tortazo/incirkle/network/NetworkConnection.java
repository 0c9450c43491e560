/*
 * Reports whether a connected active network exists: a missing ConnectivityManager or no active
 * network gives false, and CheckInternetConnection returns the same answer as isNetworkAvailable.
 */
package com.tortazo.incirkle.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnection {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
        return nInfo != null && nInfo.isConnected();
    }

    public static boolean CheckInternetConnection(Context context) {
        return isNetworkAvailable(context);
    }
}
