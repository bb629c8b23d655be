/*
 * Packs a string as Base64 text of a 4-byte little-endian length header followed by its GZIP
 * bytes, and unpacks that form back to a string, skipping the header without reading it.
 */
package com.fenvolio.whiteboard.core.display;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtil {

    public static String compress(String input) throws IOException {

        // The header holds input.length(), the count of chars; for example, "abc" gives the bytes
        // 03 00 00 00.
        byte[] countByte = ByteBuffer.allocate(Integer.SIZE / 8)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putInt(input.length())
                .array();

        ByteArrayOutputStream out = new ByteArrayOutputStream(input.length());
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(input.getBytes());
        // Closing the GZIP stream writes its trailer, so this must happen before out.toByteArray()
        // is read.
        gzip.close();
        out.close();

        byte[] content = new byte[4 + out.toByteArray().length];
        System.arraycopy(countByte, 0, content, 0, countByte.length);
        System.arraycopy(out.toByteArray(), 0, content, 4, out.toByteArray().length);

        String encoded = new String(Base64.encode(content, Base64.DEFAULT));

        return encoded;
    }

    public static String decompress(String compressed) throws IOException {
        String decoded = "";
        byte[] encoded = Base64.decode(compressed, Base64.DEFAULT);

        // Input that decodes to 4 bytes or fewer returns the empty string without inflating.
        if (encoded.length > 4) {
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(encoded, 4, encoded.length - 4));
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            int value = 0;
            // Bytes are copied one at a time until read returns -1 at the end of the GZIP data.
            while(value != -1) {
                value = gzip.read();
                if (value != -1)
                    out.write(value);
            }

            gzip.close();
            out.close();

            decoded = new String(out.toByteArray(), "UTF-8");
        }

        return decoded;
    }
}
