package com.code.youpos.common.uitls

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Reversible encryption of the user name kept in prefs (AES, Base64 text).
 */
object EncryptUtil {
    private val key = SecretKeySpec("youpos.user.name".toByteArray(), "AES")

    fun encrypt(plain: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return Base64.encodeToString(cipher.doFinal(plain.toByteArray()), Base64.NO_WRAP)
    }

    /** "" for an empty or unreadable value. */
    @JvmStatic
    fun decrypt(encrypted: String?): String = try {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, key)
        String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)))
    } catch (e: Exception) {
        ""
    }
}
