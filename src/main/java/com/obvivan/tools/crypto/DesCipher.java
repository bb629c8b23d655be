/*
 * Encrypts and decrypts with single DES using a key built from a string, and wraps the byte
 * methods in string helpers that carry the ciphertext as Base64 text. encrypt turns the UTF-8
 * bytes of the text into cipher bytes and then Base64; decrypt reverses those steps in the
 * opposite order. Text encrypted under one key reads back only with the same key.
 */
package com.obvivan.tools.crypto;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {
    static private String charsetName = "UTF-8";

    /**
     * A null or empty source is returned unchanged without touching the cipher; any failure is
     * logged and returns null.
     */
    static public String encrypt(String source, String key) {
        String hexedText = source;
        if (source != null && source.length() > 0) {
            try {
                byte[] plain = source.getBytes(charsetName);
                byte[] encrypted = encryptBytes(plain, key);
                // Base64.DEFAULT wraps long output into lines and ends it with a newline.
                hexedText = new String(Base64.encode(encrypted, Base64.DEFAULT));
            } catch (Exception e) {
                Log.e("Error", e.toString());
                hexedText = null;
            }
        }
        return hexedText;
    }

    static public String decrypt(String encrypted, String key) {
        String plain = encrypted;
        if (encrypted != null && encrypted.length() > 0) {
            try {
                byte[] encString = Base64.decode(encrypted, Base64.DEFAULT);
                byte[] decrypted = decryptBytes(encString, key);
                plain = new String(decrypted, charsetName);
            } catch (Exception e) {
                Log.e("Error", e.toString());
                plain = null;
            }
        }
        return plain;
    }

    static public byte[] encryptBytes(byte[] plain, String key) throws Exception {
        try {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = key.getBytes();
            // DESKeySpec takes the first 8 bytes of the key, so keys that share those 8 bytes act
            // the same; a key shorter than 8 bytes throws InvalidKeyException, which encrypt and
            // decrypt turn into null.
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);

            // ENCRYPTION USING THE DES ALGORITHM AND THE CREATED KEY
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encrypted = cipher.doFinal(plain);
            return encrypted;
        } catch (Exception e) {
            throw e;
        }
    }

    static public byte[] decryptBytes(byte[] encrypted, String key) throws Exception {
        try {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = key.getBytes();
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);

            // DECRYPTION USING THE DES ALGORITHM AND THE CREATED KEY
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decrypted = cipher.doFinal(encrypted);
            return decrypted;
        } catch (Exception e) {
            throw e;
        }
    }
}
