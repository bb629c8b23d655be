/*
 * Encodes a string as Base64 text of a 4-byte little-endian length header followed by gzip data,
 * and reverses it. The two methods share no state, and decompress skips the header rather than
 * reading it.
 */
package com.obvivan.tools.codec;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * <b>gzip压缩解压缩</b>
 * 
 * 压缩结果为: 4字节小端序的原字符串长度 + gzip数据, 再经Base64编码.
 */
public class GzipCodec {
	/**
	 * 压缩字符串
	 * @param str 要压缩的字符串
	 * @return 压缩后的字符串
	 * @throws IOException IO异常
	 */
	public static String compress(String str) throws IOException {
		// The header holds the string's char count in little-endian order, so a 300-char string
		// gives bytes 2C 01 00 00.
		byte[] tb = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(str.length()).array();
		ByteArrayOutputStream out = new ByteArrayOutputStream(str.length());
		GZIPOutputStream gzipOut = new GZIPOutputStream(out);
		gzipOut.write(str.getBytes());
		// Closing writes the gzip trailer, which must happen before toByteArray or the stored
		// stream would be cut short.
		gzipOut.close();
		out.close();
		byte[] bout = new byte[out.toByteArray().length + 4];
		System.arraycopy(tb, 0, bout, 0, 4);
		System.arraycopy(out.toByteArray(), 0, bout, 4, out.toByteArray().length);
		return new String(Base64.encode(bout, Base64.DEFAULT));
	}

	/**
	 * 解压字符串
	 * @param str 压缩的字符串
	 * @return 解压后的字符串, 数据不足4字节时返回空字符串
	 * @throws IOException IO异常
	 */
	public static String decompress(String str) throws IOException {
		byte[] b = Base64.decode(str, Base64.DEFAULT);
		// Input of four bytes or fewer, such as an empty string, holds no gzip data and yields "".
		if (b.length > 4) {
			// 跳过前4字节的长度头
			GZIPInputStream gzipIn = new GZIPInputStream(new ByteArrayInputStream(b, 4, b.length - 4));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int w = 0;
			// Copies one byte at a time until read returns -1 at the end of the stream.
			while (w != -1) {
				w = gzipIn.read();
				if (w != -1) {
					out.write(w);
				}
			}
			gzipIn.close();
			out.close();
			str = new String(out.toByteArray(), "UTF-8");
		} else {
			str = "";
		}
		return str;
	}
}
