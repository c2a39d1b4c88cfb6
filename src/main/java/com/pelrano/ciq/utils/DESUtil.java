/*
 * Encrypts text and returns it as one Base64 line. cipher builds a fresh Cipher for each call, and
 * exceptions are not caught, so they reach the caller.
 */
package com.pelrano.ciq.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the first 8 bytes of the key, for the web token.
 */
public class DESUtil {

    /**
     * DESKeySpec reads the first 8 UTF-8 bytes of the key and throws InvalidKeyException when the
     * key has fewer than 8.
     */
    private static Cipher cipher(int mode, String key) throws Exception {
        DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return cipher;
    }

    /**
     * The padding adds 1 to 8 bytes: a 5-byte text gives 8 bytes (12 Base64 chars), and an 8-byte
     * text gives 16 bytes (24 chars).
     */
    public static String encodeDESToBase64Str(String text, String key) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
