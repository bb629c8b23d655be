/*
 * Derives size variants of an image address by inserting a suffix just before its last dot, so
 * "a/b.jpg" becomes "a/b_s.jpg".
 */
package com.fenvolio.pclass.device;

public class ImageUrlUtil {
    // 在扩展名前插入后缀，失败时返回原地址
    public static String toSmallImageUrl(String originalUrl) {
        try {
            StringBuffer buffer = new StringBuffer(originalUrl);
            // With no dot, lastIndexOf gives -1 and insert throws, as a null address also does;
            // the catch then returns the input unchanged.
            return buffer.insert(originalUrl.lastIndexOf("."), "_s").toString();
        } catch (Exception e) {
        }

        return originalUrl;
    }

    public static String toPreviewImageUrl(String originalUrl) {
        try {
            StringBuffer buffer = new StringBuffer(originalUrl);
            return buffer.insert(originalUrl.lastIndexOf("."), "_p").toString();
        } catch (Exception e) {
        }

        return originalUrl;
    }

    public static String toRelativeImagePath(String originalUrl) {
        try {
            StringBuffer buffer = new StringBuffer(originalUrl);
            // Keeps only the part from the last slash on, so "img/x.png" gives "/x_p.png"; an
            // address with no slash throws here and falls to the catch.
            return buffer.insert(originalUrl.lastIndexOf("."), "_p").substring(originalUrl.lastIndexOf("/"));
        } catch (Exception e) {
        }

        return originalUrl;
    }
}
