package com.gj.basemodule.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts report data for the stat server: AES/CBC/PKCS5Padding, the key is the MD5 of
 * SECRET + time, the IV the MD5 of time; the result is Base64 (no wrap).
 */
public class AESHelper {
    private static final String SECRET = "calridex_report";

    public static String encrypt(String json, String time) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] key = md5.digest((SECRET + time).getBytes(StandardCharsets.UTF_8));
        byte[] iv = md5.digest(time.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] out = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
