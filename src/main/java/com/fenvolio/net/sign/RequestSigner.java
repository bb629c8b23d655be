/*
 * Builds a query string from a base URL and a parameter map, then signs it by digesting that
 * string with a secret key appended and turning the digest bytes into a string. The key lives in a
 * static field, so sign only works after setKey has stored a non-empty value; signWithKey takes
 * the key as an argument instead.
 */
package com.fenvolio.net.sign;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 使用签名的接口的 URL 拼接。
 */

public class RequestSigner {

    /**
     * Sign salt.
     */
    protected static String key;

    /**
     * Rewrites URLEncoder's form encoding toward percent encoding: a space becomes %20 instead of
     * +, and * becomes %2A. For example "a b*" gives "a%20b%2A".
     */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8")
                    .replace(
                            "+",
                            "%20").replace(
                    "*",
                    "%2A");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String sign(String url, HashMap<String, String> map) {
        return signWithKey(url, map, key);
    }

    public static String signWithKey(String url, HashMap<String, String> map, String key) {
        // A null or empty key throws NullPointerException, so calling sign before setKey fails
        // here.
        if (key == null || key.length() < 1) {
            throw new NullPointerException("参数空指针异常");
        }
        String signs = buildQuery(url, map);
        // The key is appended straight after the query, with no separator, before digesting.
        byte[] bytes = DigestHelper.digest(signs + key);
        return DigestHelper.asString(bytes);
    }

    /**
     * Build query string.
     *
     * @param url the url
     * @param map the params
     * @return the string
     */
    public static String buildQuery(String url, HashMap<String, String> map) {
        Object[] keys = map.keySet().toArray();
        // Sorting the keys makes the output independent of HashMap iteration order: url "u" with
        // {b=2, a=1} always gives "u&a=1&b=2". With an empty map the result is just "u&".
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder(128);
        sb.append(url).append("&");
        StringBuilder p = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            p.append(keys[i]).append("=").append(encode(map.get(keys[i])));
            if (i != keys.length - 1) {
                p.append("&");
            }
        }
        sb.append(p.toString());
        return sb.toString();
    }

    public static void setKey(String key) {
        RequestSigner.key = key;
    }
}
