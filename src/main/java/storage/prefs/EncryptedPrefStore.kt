/*
 * Keeps each value in the given shared preferences as text encrypted with AES-GCM under one AES
 * key. On the first put or get, the key is read from those same preferences under keyAlias, or
 * made and stored there as Base64. Every put turns the value into its string form and encrypts it.
 * Every get decrypts that string and parses it, falling back to the default when the entry is
 * absent.
 */
package storage.prefs

import android.content.SharedPreferences
import android.util.Base64
import app.storage.KeyValueStore
import org.json.JSONArray
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

// A KeyValueStore whose values are kept AES-GCM encrypted in shared preferences; the key is made
// once and kept under keyAlias.
class EncryptedPrefStore(private val keyAlias: String, private val prefs: SharedPreferences) : KeyValueStore {
    /**
     * The key is 256 bits, made only when keyAlias holds nothing, so later runs decrypt with the
     * same key.
     */
    private val key: SecretKey by lazy {
        val stored = prefs.getString(keyAlias, null)
        if (stored != null) {
            SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES")
        } else {
            val generated = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
            prefs.edit().putString(keyAlias, Base64.encodeToString(generated.encoded, Base64.NO_WRAP)).apply()
            generated
        }
    }

    private fun encrypt(value: String): String {
        // A fresh random 12-byte IV is used for each value and stored in front of the ciphertext.
        // For value "5", 12 IV bytes plus 1 ciphertext byte plus a 16-byte tag make 29 bytes,
        // which is 40 Base64 characters.
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv))
        return Base64.encodeToString(iv + cipher.doFinal(value.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    private fun decrypt(value: String): String {
        val bytes = Base64.decode(value, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // The first 12 bytes are the IV. If the tag does not match the rest, doFinal throws.
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, bytes, 0, 12))
        return String(cipher.doFinal(bytes, 12, bytes.size - 12), Charsets.UTF_8)
    }

    private fun put(key: String, value: Any) = prefs.edit().putString(key, encrypt(value.toString())).apply()
    private fun read(key: String): String? = prefs.getString(key, null)?.let { decrypt(it) }

    override fun putString(key: String, value: String) = put(key, value)
    override fun getString(key: String, defaultValue: String?): String? = read(key) ?: defaultValue
    override fun putLong(key: String, value: Long) = put(key, value)
    override fun getLong(key: String, defaultValue: Long): Long = read(key)?.toLong() ?: defaultValue
    override fun putInt(key: String, value: Int) = put(key, value)
    override fun getInt(key: String, defaultValue: Int): Int = read(key)?.toInt() ?: defaultValue
    override fun putBoolean(key: String, value: Boolean) = put(key, value)
    /**
     * toBoolean gives true only for "true" in any case, so any other stored text reads as false.
     */
    override fun getBoolean(key: String, defaultValue: Boolean): Boolean = read(key)?.toBoolean() ?: defaultValue
    override fun putFloat(key: String, value: Float) = put(key, value)
    /**
     * A set is stored as the text of a JSON array, which getSentActivityList parses back.
     */
    override fun putStringSet(key: String, value: Set<String>) = put(key, JSONArray(value.toList()).toString())
    override fun getSentActivityList(): Set<String> {
        val stored = read("sent_activity_list") ?: return emptySet()
        val array = JSONArray(stored)
        return (0 until array.length()).map { array.getString(it) }.toSet()
    }

    /**
     * Removes the stored entry without decrypting it, so a later get returns the default.
     */
    override fun remove(key: String) = prefs.edit().remove(key).apply()
}
