package crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * The password hashes that the server compares ("passHash", "bcPassHash"): SHA-256, Base64
 * encoded. The plain password never leaves the device.
 */
public final class HashUtils {

    private HashUtils() {
    }

    public static String hash(String value) {
        MessageDigest digest = sha256();
        return Base64.getEncoder().encodeToString(digest.digest(value.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The salt (the login) goes in first, so the same password gives a different hash for each
     * account.
     */
    public static String hashWithSalt(String value, String salt) {
        MessageDigest digest = sha256();
        digest.update(salt.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(digest.digest(value.getBytes(StandardCharsets.UTF_8)));
    }

    private static MessageDigest sha256() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
