package com.rentevio;

/**
 * 资源操作类
 */
public final class R {
    private R() {
    }
}
