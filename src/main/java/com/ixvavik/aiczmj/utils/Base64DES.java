package com.ixvavik.aiczmj.utils;

import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES/CBC/PKCS5Padding text encoding, Base64 without line breaks. The key is the first eight
 * bytes of the key text (zero-padded) and serves as IV too.
 */
public class Base64DES {

    public static String encrypt(String data, String key) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decrypt(String data, String key) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Body of a v4 request: the key is the command code followed by the app id.
     */
    public static String encrypt2(String data, String c) {
        return encrypt(data, c + "andaiczmj");
    }

    /**
     * Writes the Base64 text of the source file to the target path.
     */
    public static void encodeToFile(String sourcePath, String targetPath) {
        try {
            byte[] bytes = Files.readAllBytes(new File(sourcePath).toPath());
            Files.write(new File(targetPath).toPath(), Base64.encode(bytes, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "DES"), new IvParameterSpec(keyBytes));
        return cipher;
    }
}
