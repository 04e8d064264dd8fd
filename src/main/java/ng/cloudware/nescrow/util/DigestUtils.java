/*
 * Static helpers that hash a string with MD5, SHA-1 or SHA-512 through Commons Codec and return
 * the digest as lowercase hex; null input yields null.
 */
package ng.cloudware.nescrow.util;

import org.apache.commons.codec.binary.Hex;

public class DigestUtils {
    public static String md5(String data) {
        return data == null ? null : hexBytesToString(org.apache.commons.codec.digest.DigestUtils.md5(data));
    }

    public static String sha1(String data) {
        return data == null ? null : hexBytesToString(org.apache.commons.codec.digest.DigestUtils.sha1(data));
    }

    public static String sha512(String data) {
        return data == null ? null : hexBytesToString(org.apache.commons.codec.digest.DigestUtils.sha512(data));
    }

    /**
     * Each byte becomes two hex characters, so MD5's 16 bytes give 32 characters and SHA-512's 64
     * bytes give 128.
     */
    private static String hexBytesToString(byte[] data) {
        return new String(Hex.encodeHex(data));
    }
}
