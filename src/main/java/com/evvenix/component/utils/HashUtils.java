/*
 * MD5 hex digest of a string's UTF-8 bytes, always 32 characters, since each of the 16 digest
 * bytes becomes two hex digits.
 */
package com.evvenix.component.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // A negative byte prints unsigned, e.g. -1 as "ff", so no sign or extra digits
                // appear.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // MD5 and UTF-8 must exist on every Java platform.
            throw new IllegalStateException(e);
        }
    }
}
