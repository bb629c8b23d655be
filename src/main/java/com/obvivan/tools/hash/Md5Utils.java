/*
 * Computes MD5 digests as hex strings. A file is streamed in chunks through a DigestInputStream,
 * while a string is hashed in one update. The file result uses uppercase hex from toHex, and the
 * string result builds lowercase hex inline, so equal bytes give strings that differ only in
 * letter case. No state is shared between calls.
 */
package com.obvivan.tools.hash;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	/**
	 * Each byte is masked to 0..255 and split into a high and a low nibble, and each nibble
	 * indexes the digit table, so the output is always two characters per byte; for example 0x3C
	 * gives "3C".
	 */
	private static String toHex(byte[] data) {
		final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'A', 'B', 'C', 'D', 'E', 'F' };
		final char out[] = new char[data.length * 2];

		int bufferLength = data.length;
		byte[] dataBuffer = data;
		char[] outBuffer = out;
		int bufferIndex = 0;
		int outIndex = 0;
		int current;

		while (bufferIndex < bufferLength) {
			// The & 0xff stops sign extension: without it byte 0xFF would become -1 and index out
			// of range, but masked it is 255, giving "FF".
			current = dataBuffer[bufferIndex++] & 0xff;
			outBuffer[outIndex++] = DIGITS[current >>> 4];
			outBuffer[outIndex++] = DIGITS[current & 0xf];
		}

		return new String(out);
	}

	public static String computeFileMd5(String filePath) throws IOException {
		MessageDigest digest = null;
		FileInputStream in = null;
		DigestInputStream digestInputStream = null;
		byte buffer[] = new byte[256 * 1024];
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(filePath);
			digestInputStream = new DigestInputStream(in, digest);
			// The loop body is empty because DigestInputStream updates the digest as bytes pass
			// through read; the 256 KB buffer only sets the chunk size.
			while (digestInputStream.read(buffer) > 0)
				;
			digest = digestInputStream.getMessageDigest();
			byte[] array = digest.digest();
			return toHex(array);
		} catch (NoSuchAlgorithmException e1) {
			Log.e("FileMd5Utils error", e1.toString());
			return null;
		} finally {
			// Each close has its own catch, so a failure or a still-null stream, as when opening
			// the file failed, is logged and the other close still runs.
			try {
				digestInputStream.close();
			} catch (Exception ex) {
				Log.e("FileMd5Utils error", ex.toString());
			}
			try {
				in.close();
			} catch (Exception ex) {
				Log.e("FileMd5Utils error", ex.toString());
			}
		}
	}
	
	/**
	 * Hashes the bytes of String.getBytes() in the platform default charset, so non-ASCII input
	 * can hash differently across charsets; any exception yields null.
	 */
	public static String computeMd5(String password) {
		char[] hexArray = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };

		try {
			byte[] bytes = password.getBytes();
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.update(bytes);
			byte[] digest = algorithm.digest();
			int len = digest.length;
			char[] hexChars = new char[len * 2];
			for (int i = 0; i < len; i++) {
				// A byte is promoted to a sign-extended int before >>> runs, so the & 0xf keeps
				// the index in 0..15: byte 0xF0 is -16, shifts to 0x0FFFFFFF and masks to 15.
				final int j = digest[i] >>> 4 & 0xf;
				hexChars[(i * 2)] = hexArray[j];
				final int k = digest[i] & 0xf;
				hexChars[(i * 2 + 1)] = hexArray[k];
			}
			return new String(hexChars);
		} catch (Exception e) {

		}

		return null;

	}
}
