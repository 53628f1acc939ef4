/*
 * Every instance shares one preferences file. The password only selects the AES key, which is
 * derived by PBKDF2 with a salt taken from the SHA-256 of the package name and cached per
 * password. A write stores Base64 IV, a colon and Base64 ciphertext under the Base64 SHA-256 of
 * the key name. A read reverses this and parses ints and booleans back from text. clear()
 * therefore empties the entries of every password at once.
 */
package com.rallarix.utility.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences whose keys are stored as SHA-256 hashes and whose values are AES-encrypted
 * with a key derived from the password. Every put is applied at once; commit() writes to disk.
 */
public final class SecurePreferences {

    /** Keys derived once per password. */
    private static final HashMap<String, SecretKeySpec> KEYS = new HashMap<>();

    private final SharedPreferences preferences;
    private final SecretKeySpec key;

    private SecurePreferences(SharedPreferences preferences, SecretKeySpec key) {
        this.preferences = preferences;
        this.key = key;
    }

    /**
     * synchronized guards the static key cache; each call still returns a new wrapper over the
     * same file.
     */
    public static synchronized SecurePreferences getInstance(Context context, String password) {
        SecretKeySpec key = KEYS.get(password);
        if (key == null) {
            try {
                // The salt depends only on the package name, so a password always maps to the same
                // key, and values written earlier stay decryptable after a restart.
                byte[] salt = MessageDigest.getInstance("SHA-256").digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
                // 1000 iterations with a 256-bit output, giving a 32-byte AES key.
                PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 1000, 256);
                key = new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), "AES");
            } catch (GeneralSecurityException e) {
                // Surfaces as an unchecked exception, so callers have no checked exception to
                // handle.
                throw new IllegalStateException(e);
            }
            KEYS.put(password, key);
        }
        return new SecurePreferences(context.getApplicationContext().getSharedPreferences("secure_prefs", Context.MODE_PRIVATE), key);
    }

    private static String hashKey(String key) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            // The hash makes the stored name deterministic and fixed-length (44 Base64 characters
            // for 32 bytes), so the same key name always finds its entry.
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String encrypt(String value) {
        try {
            byte[] iv = new byte[16];
            // A fresh random 16-byte IV per write means writing the same value twice stores
            // different text.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // Standard Base64 never contains ':', so the colon separates IV from ciphertext
            // unambiguously.
            return Base64.encodeToString(iv, Base64.NO_WRAP) + ":" + Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String decrypt(String stored) {
        String[] parts = stored.split(":");
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            // Written under another password: read as absent.
            return null;
        }
    }

    private String read(String key) {
        String stored = preferences.getString(hashKey(key), null);
        return stored == null ? null : decrypt(stored);
    }

    private void write(String key, String value) {
        // apply() writes to disk in the background; the new value is readable from memory at once.
        preferences.edit().putString(hashKey(key), encrypt(value)).apply();
    }

    public void putString(String key, String value) {
        write(key, value);
    }

    public void putInt(String key, int value) {
        // Ints and booleans are stored as their text form and encrypted like any string.
        write(key, Integer.toString(value));
    }

    public void putBoolean(String key, boolean value) {
        write(key, Boolean.toString(value));
    }

    public String getString(String key, String defaultValue) {
        String value = read(key);
        return value == null ? defaultValue : value;
    }

    public int getInt(String key, int defaultValue) {
        String value = read(key);
        // parseInt throws NumberFormatException if the entry holds non-numeric text, for example
        // one written with putString.
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = read(key);
        // parseBoolean gives true only for "true", ignoring case; any other text gives false.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public boolean containsKey(String key) {
        // Checks presence without decrypting, so it is also true for a value written under another
        // password.
        return preferences.contains(hashKey(key));
    }

    public void removeValue(String key) {
        preferences.edit().remove(hashKey(key)).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }

    public boolean commit() {
        return preferences.edit().commit();
    }
}
