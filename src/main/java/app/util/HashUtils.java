package app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Locale;

/**
 * SHA-256 hashing for passwords and other values the app sends or stores instead of the plain
 * text. Hashes are returned as Base64 text.
 */
public abstract class HashUtils {

    public static byte[] makeSHA256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime must provide SHA-256.
            throw new IllegalStateException(e);
        }
    }

    public static String hash(String value) {
        return Base64.getEncoder().encodeToString(makeSHA256(value.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Hashes the value together with a salt, e.g. a password with the login, so that equal
     * passwords of different users give different hashes. The salt is lower-cased first, since
     * logins (emails) ignore case.
     */
    public static String hashWithSalt(String value, String salt) {
        byte[] valueBytes = value.getBytes(StandardCharsets.UTF_8);
        byte[] saltHash = makeSHA256(salt.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
        byte[] data = new byte[valueBytes.length + saltHash.length];
        System.arraycopy(valueBytes, 0, data, 0, valueBytes.length);
        System.arraycopy(saltHash, 0, data, valueBytes.length, saltHash.length);
        return Base64.getEncoder().encodeToString(makeSHA256(data));
    }
}
