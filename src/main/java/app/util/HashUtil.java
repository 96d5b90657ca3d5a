/*
 * Hashes a string with a MessageDigest whose algorithm name comes from AppLogger.decode. Each
 * digest byte is rendered as two characters taken from the hexdigits table.
 */
package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.AppLogger;

public class HashUtil {

    // digit table used to render the digest as text
    public static final String hexdigits = AppLogger.decode("");

    /**
     * A null input returns an empty string.
     */
    public static String hash(String username) {
        if(username == null)
            return "";

        String digest = "";
        try {
            String hashType = AppLogger.decode("");
            MessageDigest digester = MessageDigest.getInstance(hashType);
            digester.update(username.getBytes(), 0, username.getBytes().length);

            byte[] sigBytes = digester.digest();
            if (sigBytes != null) {
                StringBuffer hash = new StringBuffer(sigBytes.length * 2);
                // The high nibble comes first, then the low one. Masking with 0x0F undoes sign
                // extension: byte -1 gives b >> 4 = -1, and -1 & 0x0F = 15, so both characters use
                // index 15.
                for (byte sigByte : sigBytes) {
                    int b;
                    b = sigByte;
                    hash.append(hexdigits.charAt((b >> 4) & 0x0F));
                    hash.append(hexdigits.charAt(b & 0x0F));
                }
                digest = hash.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

}
