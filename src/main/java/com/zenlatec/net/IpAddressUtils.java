package com.zenlatec.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's IPv4 address on the LAN.
 */
public final class IpAddressUtils {
    private IpAddressUtils() {
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, or null.
     */
    public static InetAddress getLocalInetAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The Wi-Fi address in dotted form, or null without one. WifiInfo keeps it little-endian, so
     * 0x0101A8C0 is 192.168.1.1.
     */
    public static String getWifiIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        if (ip == 0) {
            return null;
        }
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * The Wi-Fi address, else that of another interface, or null.
     */
    public static String getLocalIp(Context context) {
        String ip = getWifiIpAddress(context);
        if (ip == null) {
            InetAddress address = getLocalInetAddress();
            ip = address == null ? null : address.getHostAddress();
        }
        return ip;
    }
}
