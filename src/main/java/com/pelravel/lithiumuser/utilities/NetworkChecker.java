/*
 * Reports whether the device has a connected active network, using the Context given at
 * construction.
 */
package com.pelravel.lithiumuser.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    private Context context;
    public NetworkChecker(Context context) {
        this.context = context;
    }
    public boolean isNetworkConnected() {
        ConnectivityManager cm =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm!=null){
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // False when the connectivity service is unavailable, no network is active, or the
            // active network is not yet connected.
            return ni != null && ni.isConnected();
        }else
            return false;
    }
}
