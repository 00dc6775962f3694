package org.dordetix.jent.insurance.service;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * A policy holder's password as it is stored: "salt:hash", both in Base64, the hash a
 * PBKDF2 (HMAC-SHA256) of the password with a random salt.
 */
public final class PasswordHash {

    /**
     * matches recomputes with these constants, so changing ITERATIONS or HASH_BITS stops every
     * stored hash from matching. The salt length is read from the stored string.
     */
    private static final int ITERATIONS = 10000;
    private static final int SALT_BYTES = 16;
    private static final int HASH_BITS = 256;

    private static final SecureRandom RANDOM = new SecureRandom();

    private PasswordHash() {
    }

    /** @return the password salted and hashed, as it is stored */
    public static String hash(String password) {
        byte[] salt = new byte[SALT_BYTES];
        RANDOM.nextBytes(salt);
        Base64.Encoder base64 = Base64.getEncoder();
        return base64.encodeToString(salt) + ":" + base64.encodeToString(pbkdf2(password, salt));
    }

    /** @return whether the password is the one whose hash is stored */
    public static boolean matches(String password, String stored) {
        // Base64 output never contains ':', so the first colon splits salt from hash.
        int colon = stored.indexOf(':');
        if (password == null || colon < 0) {
            return false;
        }
        Base64.Decoder base64 = Base64.getDecoder();
        byte[] hash = pbkdf2(password, base64.decode(stored.substring(0, colon)));
        // isEqual compares the whole arrays instead of stopping at the first differing byte.
        return MessageDigest.isEqual(hash, base64.decode(stored.substring(colon + 1)));
    }

    private static byte[] pbkdf2(String password, byte[] salt) {
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, HASH_BITS)).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
