package com.ixvavik.aiczmj.utils

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Request body encryption of the v9 protocol: AES/CBC/PKCS5Padding, keyed by the request's c, a
 * and t values, Base64 without line breaks.
 */
object CryptoHelper {

    /**
     * Key MD5(c + a + t), IV MD5(t + a + c).
     */
    fun encrypt(data: String, c: String, a: String, t: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(md5(c + a + t), "AES"), IvParameterSpec(md5(t + a + c)))
        return Base64.encodeToString(cipher.doFinal(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    private fun md5(text: String): ByteArray =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
}
