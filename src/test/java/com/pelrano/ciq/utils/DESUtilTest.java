/*
 * Checks that DESUtil.encodeDESToBase64Str produces Base64 that an independent
 * DES/ECB/PKCS5Padding cipher, built from the same key bytes, decrypts back to the plain text.
 */
package com.pelrano.ciq.utils;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** The web token (WebOpenJSMessageHelper) is "token=<session>" in DES, Base64: a page with the key reads it back. */
@RunWith(RobolectricTestRunner.class)
public class DESUtilTest {
    @Test
    public void theTokenDecryptsBackWithTheSameKey() throws Exception {
        String key = "DES_KEY_PLACEHOLDER";
        String encoded = DESUtil.encodeDESToBase64Str("token=abc123", key);

        // The assertion pins down this mode and padding; if DESUtil used others, doFinal would
        // throw or return other bytes.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec takes only the first 8 bytes of the UTF-8 key.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        byte[] plain = cipher.doFinal(Base64.decode(encoded, Base64.NO_WRAP));

        assertEquals("token=abc123", new String(plain, StandardCharsets.UTF_8));
    }
}
