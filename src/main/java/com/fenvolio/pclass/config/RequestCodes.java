/*
 * Singleton returning fixed request codes: 101 from getPermissionRequestCode and 102 from
 * getOverlayRequestCode. No code here reassigns the static fields.
 */
package com.fenvolio.pclass.config;

public final class RequestCodes {

    public static final RequestCodes INSTANCE = new RequestCodes();

    private static int permissionRequestCode = 101;

    private static int overlayRequestCode = 102;

    private RequestCodes() {
    }

    public final int getOverlayRequestCode() {
        return overlayRequestCode;
    }

    public final int getPermissionRequestCode() {
        return permissionRequestCode;
    }
}
