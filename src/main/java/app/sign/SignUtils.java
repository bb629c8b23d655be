/*
 * Builds request signatures. buildQueryString joins the resource path with the parameters sorted
 * by key, each value URL-encoded; signWithKey appends the key, takes the MD5 hex digest through
 * EncodeUtils and Base64-URL-encodes that hex text. sign uses the key stored by setSignKey, which
 * must be called first or signing throws.
 */
package app.sign;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 接口签名工具类
 */
public class SignUtils {

    /**
     * 签名KEY
     */
    protected static String signKey;

    /**
     * 使用{@link URLEncoder#encode(String, String)}编码字符串，并将"+"替换为"%20"、"*"替换为"%2A"
     */
    public static String urlEncode(String toEncode) {
        try {
            return URLEncoder.encode(toEncode, "UTF-8")
                    .replace("+", "%20")
                    .replace("*", "%2A");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 组装签名原型字符串：资源路径 + "&" + 按key字典序排序后的 key=urlencode(value)，参数之间以"&"连接
     */
    public static String buildQueryString(String resourcePath,HashMap<String, String> parameters) {
        // Keys are sorted by natural String order, so the output does not depend on HashMap
        // iteration order; for path "/api" and {b="x y", a="1"} the result is "/api&a=1&b=x%20y".
        Object[] keyArr = parameters.keySet().toArray();
        Arrays.sort(keyArr);
        StringBuilder stringBuilder = new StringBuilder(128);
        // 排序参数签名并进行 urlencode
        stringBuilder.append(resourcePath).append("&");
        // An empty map leaves this empty, giving "/api&".
        StringBuilder encodeParams = new StringBuilder();
        for(int index=0;index<keyArr.length;index++){
            String value = parameters.get(keyArr[index]);
            encodeParams.append(keyArr[index]).append("=").append(urlEncode(value));
            if (index != keyArr.length - 1) {
                encodeParams.append("&");
            }
        }
        stringBuilder.append(encodeParams.toString());
        return stringBuilder.toString();
    }

    /**
     * 生成签名，使用已设置的签名KEY
     *
     * @param parameters   按照Key从小到大的字典序排序 并且 key=value
     */
    public static String sign(String resourcePath, HashMap<String, String> parameters) {
        return signWithKey(resourcePath, parameters, signKey);
    }

    /**
     * 生成签名，使用指定的KEY：Base64UrlSafe(md5(签名原型字符串 + key))
     */
    public static String signWithKey(String resourcePath, HashMap<String, String> parameters, String key) {
        // A null or empty key is rejected with NullPointerException before any string is built.
        if (key == null || key.length() < 1) {
            throw new NullPointerException("参数空指针异常");
        } else {
            String str = buildQueryString(resourcePath, parameters);
             str = str+key;
            // The Base64 step encodes the 32-character hex text, not the raw 16-byte digest,
            // giving a 43-character result.
            str =EncodeUtils.md5(str);
            return EncodeUtils.encodeBase64UrlSafe(str);
        }
    }

    public static void setSignKey(String signKey) {
        SignUtils.signKey = signKey;
    }
}
