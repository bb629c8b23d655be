package com.rentevio.student.utils;

/**
 * Checks dotted IPv4 addresses.
 */
public final class IPv4Util
{
    private IPv4Util()
    {
    }

    /**
     * True for four decimal parts of 0 to 255, such as 192.168.1.10; false for null.
     */
    public static boolean isIPAddress(String text)
    {
        return text != null && text.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    }
}
