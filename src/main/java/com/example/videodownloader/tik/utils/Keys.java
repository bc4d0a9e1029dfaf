/*
 * Turns a link into the Base64 text the lookup APIs take: the link's UTF-8 bytes are AES-encrypted
 * with a key read from the app's string resources.
 */
package com.example.videodownloader.tik.utils;

import android.content.Context;
import android.util.Base64;

import com.yogesh.videodownloaderfortiktok.R;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a link for the lookup APIs: AES with the app's key, then Base64.
 */
public class Keys {
    public static String encryptData(Context context, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key is the UTF-8 bytes of that resource, so it must come to 16, 24 or 32 bytes
            // for AES.
            byte[] key = context.getString(R.string.api_key).getBytes(StandardCharsets.UTF_8);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            // NO_WRAP keeps the result on one line, with no line breaks inside the form field.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Any cipher or key failure becomes an unchecked exception, so callers need no
            // checked-exception handling.
            throw new IllegalStateException(e);
        }
    }
}
