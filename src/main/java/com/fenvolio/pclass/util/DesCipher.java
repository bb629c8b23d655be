/*
 * Holds two DES ciphers built once from a string key, one set up to encrypt and one to decrypt.
 * The constructor must run before encrypt or encryptToHex, since both use the cipher it
 * initializes. makeKey cuts or zero-pads the key string's bytes to eight before either cipher is
 * set up, and toHex turns the encrypted bytes into lowercase hex text.
 */
package com.fenvolio.pclass.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
	private Cipher encryptCipher = null;
	private Cipher decryptCipher = null;

	public DesCipher(String key) throws Exception {
		Key desKey = makeKey(key.getBytes());
		encryptCipher = Cipher.getInstance("DES");
		encryptCipher.init(Cipher.ENCRYPT_MODE, desKey);
		decryptCipher = Cipher.getInstance("DES");
		decryptCipher.init(Cipher.DECRYPT_MODE, desKey);
	}

	/**
	 * 将byte数组转换为表示16进制值的字符串， 如：byte[]{8,18}转换为：0812
	 * 
	 * @param arrB
	 *            需要转换的byte数组
	 * @return 转换后的字符串
	 * @throws Exception
	 *             本方法不处理任何异常，所有异常全部抛出
	 */
	public static String toHex(byte[] arrB) throws Exception {
		int iLen = arrB.length;
		// 每个byte用两个字符才能表示，所以字符串的长度是数组长度的两倍
		StringBuffer sb = new StringBuffer(iLen * 2);
		for (int i = 0; i < iLen; i++) {
			int intTmp = arrB[i];
			// 把负数转换为正数
			while (intTmp < 0) {
				// Adding 256 maps a signed byte into 0..255, so -1 becomes 255, which prints as
				// ff, and 8 stays 8 and gets a leading 0 to give 08.
				intTmp = intTmp + 256;
			}
			// 小于0F的数需要在前面补0
			if (intTmp < 16) {
				sb.append("0");
			}
			sb.append(Integer.toString(intTmp, 16));
		}
		return sb.toString();
	}

	// Uses the first 8 bytes of the given key, padded with zeros
	private Key makeKey(byte arrB[]) throws Exception {
		int maxKeyLength = 8;
		byte[] arrBTmp = new byte[maxKeyLength];
		for (int i = 0; i < arrB.length && i < arrBTmp.length; i++) {
			arrBTmp[i] = arrB[i];
		}
		return new SecretKeySpec(arrBTmp, "DES");
	}

	public byte[] encrypt(byte[] pass) throws Exception {
		return encryptCipher.doFinal(pass);
	}

	public String encryptToHex(String pass) throws Exception {
		return toHex(encrypt(pass.getBytes()));
	}
}
