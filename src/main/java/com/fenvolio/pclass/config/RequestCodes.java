package com.fenvolio.pclass.config;

public final class RequestCodes {

    public static final RequestCodes INSTANCE = new RequestCodes();

    private static int codeA = 101;

    private static int codeB = 102;

    private RequestCodes() {
    }

    public final int getOverlayRequestCode() {
        return codeB;
    }

    public final int getCodeA() {
        return codeA;
    }
}
