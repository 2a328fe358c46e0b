/*
 * Hashing and AES helpers. A native library, loaded when the class is first initialized, supplies
 * the AES key through encryptionKey. isInitialized reports whether that key string is non-empty.
 * encryptAesString encrypts with the key and returns Base64 text. md5, getHashMD5 and getHashSHA1
 * return lowercase hex digests, and getHash is the shared path for the last two.
 */
package il.co.calrivia.base;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BaseEncryption {
    private static String KEY_MD = "MD5";
    private static String KEY_SHA = "SHA1";

    private BaseEncryption() {
    }

    private static BaseEncryption baseEncryption = null;

    public static BaseEncryption getInstance() {
        if (baseEncryption == null) {
            baseEncryption = new BaseEncryption();
        }
        return baseEncryption;
    }

    static {
        // Runs once when the class is initialized; if the library cannot be loaded, an
        // UnsatisfiedLinkError is thrown and the class cannot be used.
        System.loadLibrary("ndkMethods");
    }

    public static native String encryptionKey();
    public static boolean isInitialized() {
        return !encryptionKey().isEmpty();
    }


    public String encryptAesString(String message) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The UTF-8 bytes of the key string are the raw AES key, so they must be 16, 24 or 32
        // bytes long or init throws InvalidKeyException.
        SecretKeySpec secretKeySpec = new SecretKeySpec(encryptionKey().getBytes("UTF-8"), "AES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        byte[] result = cipher.doFinal(message.getBytes("UTF-8"));
        // NO_WRAP keeps the Base64 output on one line with no newlines.
        String encrypedString = new String(Base64.encodeToString(result, Base64.NO_WRAP));
        return encrypedString;
    }

    public String md5(String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.reset();
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Each byte becomes two hex characters, high nibble first; for example, byte 0x3C
                // gives "3c". A 16-byte MD5 digest therefore gives 32 characters.
                String h = Character.forDigit((aMessageDigest & 0xf0) >> 4, 16) + "" + Character.forDigit(aMessageDigest & 0x0f, 16);
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the MD5 algorithm is unavailable.
        return null;
    }

    /**
     * Converts the input string to its hash (digested form), using the given digest algorithm
     *
     * @param input
     * @param method
     * @return hashed string is returned upon success, and null is returned upon failure
     */
    private String getHash(String input, String method) {
        String output = null;
        try {
            MessageDigest md = MessageDigest.getInstance(method);
            byte[] digestedInBytes = md.digest(input.getBytes());
            StringBuffer hexString = new StringBuffer();
            for (int incr = 0; incr < digestedInBytes.length; incr++) {
                // Adding 0x100 forces three hex digits, so a leading zero survives: byte 0x0A
                // gives 0x10A, which is "10a", and substring(1,3) keeps "0a".
                hexString.append(Integer.toHexString(0x0100 + (digestedInBytes[incr] & 0x00FF)).substring(1, 3));
            }

            output = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            // The catch sets null when the provider does not know the algorithm name.
            output = null;
        }
        return output;
    }


    public String getHashMD5(String input) {
        return getHash(input, KEY_MD);
    }

    public String getHashSHA1(String input) {
        return getHash(input, KEY_SHA);
    }
}
