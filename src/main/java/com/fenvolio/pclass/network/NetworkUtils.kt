/*
 * Reads device network details from the platform connectivity and Wi-Fi services and from the
 * network interface list. getLocalIpAddress picks its source by the active network's type, and
 * getMacAddress builds on it by finding the interface that owns that address. intToIp turns
 * integer addresses from Wi-Fi and DHCP info into dotted text.
 */
package com.fenvolio.pclass.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException

object NetworkUtils {
    /**
     * Returns null when no active network is connected, or when its type is not mobile, Wi-Fi or
     * Ethernet.
     */
    fun getLocalIpAddress(context: Context): String? {
        var ipAddress: String? = null
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo

        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            // 现在的代码并不能在字符串中分辨这个手机用的是移动数据还是 WIFI ipAddress 可以直接拿去用了
            // 移动数据
            if (activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                try {
                    // For mobile data the first non-loopback IPv4 address on any interface is
                    // returned at once; if none exists the method falls through and returns null.
                    val en = NetworkInterface.getNetworkInterfaces()
                    while (en.hasMoreElements()) {
                        val intf = en.nextElement()
                        val enumIpAddr = intf.getInetAddresses()
                        while (enumIpAddr.hasMoreElements()) {
                            val ipa = enumIpAddr.nextElement()
                            if (!ipa.isLoopbackAddress && ipa is Inet4Address)
                                return ipa.hostAddress
                        }
                    }
                } catch (e: SocketException) {
                    e.printStackTrace()
                }

            } else if (activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI) {
                // WIFI
                val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wifiInfo = wifiManager.connectionInfo
                ipAddress = intToIp(wifiInfo.ipAddress)
            }
            // 以太网
            if (activeNetworkInfo.type == ConnectivityManager.TYPE_ETHERNET) {
                ipAddress = getFirstIpv4Address()
            }
        }
        return ipAddress
    }

    /**
     * 将 32 位整型数值转换为 IPV4 表示形式.
     * @param ip 32 位整型数值.
     * @return IPV4 表示形式.
     */
    private fun intToIp(ip: Int): String {
        // The lowest byte comes first: 0x0100A8C0 gives C0=192, A8=168, 00=0, 01=1, so
        // 192.168.0.1.
        return (ip and 0xFF).toString() + "." +
                (ip shr 8 and 0xFF) + "." +
                (ip shr 16 and 0xFF) + "." +
                (ip shr 24 and 0xFF)
    }

    fun getMacAddress(context: Context): String {
        var mac: String
        val s = StringBuilder()
        try {
            // Any exception while resolving the address, finding its interface or reading its
            // hardware address is caught below and yields an empty string.
            val byName = NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIpAddress(context)))
            val macBytes = byName.hardwareAddress
            // Each byte becomes two uppercase hex digits and a colon, then the last colon is
            // removed, so bytes 0x0A and 0x1B give 0A:1B.
            for (b in macBytes) {
                s.append(String.format("%02X:", b))
            }
            if (s.length > 0)
                s.deleteCharAt(s.length - 1)
            mac = s.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            mac = ""
        }
        return mac
    }

    fun getApnName(context: Context): String? {
        var type: String? = null
        val connectivityManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
            // Every double quote in extraInfo is stripped, so a quoted name comes back bare; a
            // null extraInfo leaves the result null.
            val extraInfo = activeNetworkInfo.extraInfo

            if (extraInfo != null) {
                type = extraInfo.replace("\"", "")
            }
        }
        return type
    }

    private fun getFirstIpv4Address(): String {
        try {
            val en = NetworkInterface.getNetworkInterfaces()

            while (en.hasMoreElements()) {
                val intf = en.nextElement()
                val enumIpAddr = intf.inetAddresses
                while (enumIpAddr.hasMoreElements()) {
                    val ipa = enumIpAddr.nextElement()
                    if (!ipa.isLoopbackAddress && ipa is Inet4Address) {
                        return ipa.hostAddress
                    }
                }
            }
        } catch (e: SocketException) {
        }

        // Fallback when no interface has a non-loopback IPv4 address or listing interfaces throws.
        return "0.0.0.0"

    }

    fun getDnsServers(context: Context): String {
        var desc = ""
        val wm = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (wm != null) {
            val dhcpInfo = wm.dhcpInfo
            desc += intToIp(dhcpInfo.dns1) +
                    "/" + intToIp(dhcpInfo.dns2)
        }
        return desc
    }
}
