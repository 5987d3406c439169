/*
 * Opens AES-GCM payloads; cipher.init rejects keys that are not 16, 24 or 32 bytes long.
 */
package com.sylerel.medical.app.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

object CryptoUtils {
    private const val IV_SIZE = 12

    /** Decrypts AES-GCM text given as base64 of a 12-byte IV followed by the ciphertext. */
    fun decrypt(text: String, key: ByteArray): String {
        val bytes = Base64.decode(text, Base64.DEFAULT)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(key, "AES"),
            GCMParameterSpec(128, bytes, 0, IV_SIZE)
        )
        // doFinal checks the 128-bit tag at the end and throws AEADBadTagException on a wrong key
        // or altered bytes. For example, 40 decoded bytes leave 12 bytes of text once the 12-byte
        // IV and the 16-byte tag are taken off.
        return String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE), Charsets.UTF_8)
    }
}
