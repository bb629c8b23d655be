/*
 * Packs a string into Base64 text and back. compress writes a 4-byte little-endian header holding
 * str.length(), follows it with the gzip of the string's bytes, and Base64-encodes the whole.
 * decompress Base64-decodes the text, skips the header without reading it, gunzips the rest and
 * decodes the result as UTF-8.
 */
package com.fenvolio.whiteboard.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtils {
	public static String compress(String str) throws IOException {
		// The header counts chars, not bytes; e.g. "héllo" stores 5.
		byte[] length = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(str.length()).array();
		ByteArrayOutputStream out = new ByteArrayOutputStream(str.length());
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(str.getBytes());
		gzip.close();
		out.close();
		byte[] result = new byte[out.toByteArray().length + 4];
		System.arraycopy(length, 0, result, 0, 4);
		System.arraycopy(out.toByteArray(), 0, result, 4, out.toByteArray().length);
		return new String(Base64.encode(result, Base64.DEFAULT));
	}
	public static String decompress(String str) throws IOException {
		byte[] bytes = Base64.decode(str, Base64.DEFAULT);
		// Four bytes or fewer means no gzip data follows the header, so the result is an empty
		// string.
		if (bytes.length > 4) {
			GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(bytes, 4, bytes.length - 4));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int b = 0;
			while (b != -1) {
				b = gzip.read();
				if (b != -1) {
					out.write(b);
				}
			}
			gzip.close();
			out.close();
			return new String(out.toByteArray(), "UTF-8");
		}
		else {
			return "";
		}
	}
}
