/*
 * Encrypts and decrypts text with DES under a string key. encrypt turns UTF-8 text into cipher
 * bytes and then Base64, and decrypt reverses those steps. The byte methods build a fresh key and
 * cipher on each call and throw on failure, while the string methods catch every error, log it and
 * return their input unchanged.
 */
package com.obvivan.tools.base.util.crypto;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {
	private static String charset = "UTF-8";

	/** 解密 */
	public static String decrypt(String strIn, String key) {
		// Null or empty input is returned as it is. A bad key or bad ciphertext is also returned
		// unchanged after logging, so the caller cannot tell success from failure by the type of
		// the result.
		if (strIn != null && strIn.length() > 0) {
			try {
				byte[] decrypted = decryptBytes(Base64.decode(strIn, Base64.DEFAULT),
						key);
				strIn = new String(decrypted, charset);
			} catch (Exception e) {
				Log.e("Error", e.toString());
			}
		}
		return strIn;
	}

	/** 加密 */
	public static String encrypt(String strIn, String key) {
		if (strIn != null && strIn.length() > 0) {
			try {
				byte[] inBytes = strIn.getBytes(charset);
				byte[] encrypted = encryptBytes(inBytes, key);
				// Base64.DEFAULT wraps long output lines and ends with a newline. decrypt's
				// DEFAULT decoding accepts that form.
				strIn = new String(Base64.encode(encrypted, Base64.DEFAULT));
			} catch (Exception e) {
				Log.e("Error", e.toString());
			}
		}
		return strIn;
	}

	/**
	 * 加密 key长度不能够小于8位
	 */
	public static byte[] encryptBytes(byte[] in, String key)
			throws Exception {
		SecretKeyFactory secretKeyFactory;
		try {
			secretKeyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = secretKeyFactory.generateSecret(
					new DESKeySpec(key.getBytes()));

			Cipher cipher;

			// The bare name "DES" leaves the mode and padding to the provider's defaults, so both
			// sides must run on providers with the same defaults.
			cipher = Cipher.getInstance("DES");

			cipher.init(Cipher.ENCRYPT_MODE, secretKey);

			return cipher.doFinal(in);

		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * 解密 key长度不能够小于8位
	 */
	public static byte[] decryptBytes(byte[] in, String key)
			throws Exception {
		SecretKeyFactory secretKeyFactory;
		try {
			secretKeyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = secretKeyFactory.generateSecret(
					new DESKeySpec(key.getBytes()));

			Cipher cipher;

			cipher = Cipher.getInstance("DES");

			cipher.init(Cipher.DECRYPT_MODE, secretKey);

			return cipher.doFinal(in);

		} catch (Exception e) {
			throw e;
		}

	}

}
