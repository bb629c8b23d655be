/*
 * Encoding helpers used by SignUtils: an MD5 hex digest of a string and an unpadded URL-safe
 * Base64 encoding of its bytes.
 */
package app.sign;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

public class EncodeUtils {


    /**
     *  base64 编码
     */
    public static String encodeBase64UrlSafe(String str) {
        return Base64.encodeBase64URLSafeString(str.getBytes());
    }


    /**
     *  md5 编码
     */
    public static String md5(String str) {
            return DigestUtils.md5Hex(str);
    }

}
