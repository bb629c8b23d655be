/*
 * Encrypts bytes or text with DES under a single key that toKey fits to eight bytes, and writes
 * text results as lowercase hex.
 */
package com.fenvolio.pclass.device;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * 使用DES 对称加密算法实现对文本信息的加密
 * 
 */ 
public class DesCipher { 
    private Cipher encryptor = null; 
    private Cipher decryptor = null; 
    private static String DEFAULT_KEY = "DES_KEY_PLACEHOLDER";

    public DesCipher(String key) throws Exception{       
    	Key desKey = toKey(key.getBytes());     
    	// Mode and padding are the provider's defaults for plain "DES", and both ciphers share the
    	// one key.
    	encryptor = Cipher.getInstance("DES");     
    	encryptor.init(Cipher.ENCRYPT_MODE,desKey);     
    	decryptor = Cipher.getInstance("DES");     
    	decryptor.init(Cipher.DECRYPT_MODE,desKey); 
    } 

    public DesCipher() throws Exception {       
    	this(DEFAULT_KEY); 
    } 

    public byte[] encrypt(byte[] data) throws Exception {         
    	return encryptor.doFinal(data); 
    } 

    public String encryptToHex(String data) throws Exception {         
    	// Text becomes bytes in the platform default charset, so the same string can give
    	// different hex where defaults differ.
    	return toHex(encrypt(data.getBytes()));
    } 

    private Key toKey(byte[] key) throws Exception { 
    	// DES 密钥固定 8 字节，不足补 0，多余截断
    	byte[] data = new byte[8];
    	for (int i = 0;i<key.length;i++) {
    		if (i >= data.length) {
    			break;
    		}
    		
    		data[i] = key[i];
    	}
    	//生成密钥       
    	Key secretKey = new SecretKeySpec(data, "DES");
    	
    	return secretKey; 
    } 
    
	public static String toHex(byte[] buf) throws Exception {
		int i = buf.length;
		StringBuffer result = new StringBuffer(2 * i);

		for (int j = 0; j < i; j++) {
			int u = buf[j];

			// Adds 256 to a negative byte to get its unsigned value: -1 becomes 255, written "ff".
			for (; u < 0; u += 256) {
				;
			}
			// Pads values below 16 so every byte gives two hex digits: 10 becomes "0a".
			if (u < 16) {
				result.append("0");
			}
			String temp = Integer.toString(u, 16);

			result.append(temp);
		}

		return result.toString();
	} 
}
