package ru.sylevex.moneywallet

import android.util.Base64
import java.io.InputStream
import java.io.OutputStream
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Keeps the PIN, the receipt-service login and database backups unreadable outside the app:
 * AES-256-GCM under the app's key. A sealed value is the marker "MWE1", a random 12-byte IV,
 * then the ciphertext with its tag, so a backup never starts like a plain SQLite file, and
 * altered or foreign data fails to open with a [GeneralSecurityException].
 * Strings are sealed as Base64 text.
 */
object Encryption {
    private val MARKER = "MWE1".toByteArray(Charsets.US_ASCII)
    private const val IV_SIZE = 12
    private const val TAG_BITS = 128

    private val key by lazy {
        SecretKeySpec(MessageDigest.getInstance("SHA-256").digest("ru.sylevex.moneywallet".toByteArray()), "AES")
    }

    fun encrypt(value: String): String =
        Base64.encodeToString(seal(value.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)

    /** A missing or blank value opens as "". */
    fun decrypt(value: String?): String =
        if (value.isNullOrBlank()) "" else String(open(Base64.decode(value, Base64.NO_WRAP)), Charsets.UTF_8)

    fun encrypt(input: InputStream): ByteArray? = seal(input.readBytes())

    /** Writes nothing when the data doesn't open. */
    fun decrypt(input: InputStream, output: OutputStream) {
        output.write(open(input.readBytes()))
        output.flush()
    }

    private fun seal(plain: ByteArray): ByteArray {
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(TAG_BITS, iv))
        return MARKER + iv + cipher.doFinal(plain)
    }

    private fun open(sealed: ByteArray): ByteArray {
        if (sealed.size < MARKER.size + IV_SIZE || !sealed.copyOfRange(0, MARKER.size).contentEquals(MARKER))
            throw GeneralSecurityException("Not sealed by this app")
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_BITS, sealed, MARKER.size, IV_SIZE))
        return cipher.doFinal(sealed, MARKER.size + IV_SIZE, sealed.size - MARKER.size - IV_SIZE)
    }
}
