/*
 * Tracks the device's local IP address from connectivity broadcasts and reports it to a single
 * listener. Each broadcast re-reads the address, preferring a connected Ethernet link over Wi-Fi.
 * The first broadcast after registering is reported as is; later ones are reported only when the
 * address changes. unregister resets that state.
 */
package com.zenlatec.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.net.InetAddress;

public class NetworkStateReceiver extends BroadcastReceiver {
    private IpChangeListener listener;
    private String localIp;
    /**
     * False until the first broadcast since registration. While it is false, the address is
     * reported even if it is null.
     */
    private boolean received;

    private void updateLocalIp(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // The active network is only logged. The address is chosen from the Ethernet and Wi-Fi
        // states below.
        Log.i(NetworkStateReceiver.class.getSimpleName(), "Network type : " + (info == null ? "null" : info.getTypeName()));
        info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo etherNet = null;
        // TYPE_ETHERNET exists from API 13 (HONEYCOMB_MR2), so older devices check Wi-Fi only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            etherNet = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        }
        String ipStr = null;
        // When both links are connected, Ethernet wins, and its address comes from the interface
        // lookup rather than the Wi-Fi call.
        if (etherNet != null && etherNet.isConnected()) {
            InetAddress ip = IpAddressUtils.getLocalInetAddress();
            if (ip != null) {
                ipStr = ip.getHostAddress();
            }
        } else if (info != null && info.isConnected()) {
            ipStr = IpAddressUtils.getWifiIpAddress(context);
        }
        if (received) {
            if (!TextUtils.isEmpty(ipStr) && localIp != null) {
                if (!ipStr.equals(localIp)) {
                    localIp = ipStr;
                    if (listener != null) {
                        listener.onLocalIpChanged(localIp);
                    }
                }
            } else if (!TextUtils.isEmpty(ipStr)){
                localIp = ipStr;
                if (listener != null) {
                    listener.onLocalIpChanged(localIp);
                }
            } else if (localIp != null) {
                localIp = null;
                if (listener != null) {
                    listener.onLocalIpChanged(localIp);
                }
            }
        } else {
            // The first result is stored and reported even when it is null or empty.
            localIp = ipStr;
            if (listener != null) {
                listener.onLocalIpChanged(localIp);
            }
        }
        Log.i(NetworkStateReceiver.class.getSimpleName(), "Local IP : " + localIp);
    }

    public void setListener(IpChangeListener listener) {
        this.listener = listener;
    }

    public void unregister(Context context) {
        // Must follow register, because unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered.
        context.unregisterReceiver(this);
        received = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        updateLocalIp(context);
        // Set after the update, so the first broadcast takes the unconditional branch.
        received = true;
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public interface IpChangeListener {
        void onLocalIpChanged(String ip);
    }
}
