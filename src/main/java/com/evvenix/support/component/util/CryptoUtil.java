/*
 * Static helpers for MessageDigest hashes rendered as lowercase hex, a table-driven 64-bit CRC,
 * ByteCipher wrappers and reflective WebView JavaScript-interface calls. File digests come in a
 * lenient form that returns null on any problem and a strict form that throws. The CRC table is
 * built once in a static block and then read by both crc64 overloads.
 */
package com.evvenix.support.component.util;

import android.annotation.TargetApi;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具
 */
public class CryptoUtil {

    private CryptoUtil() {

    }

    public static String md5(String str) {
        return digest(str, "MD5");
    }

    /**
     * key is a MessageDigest algorithm name such as "MD5". A null str or an unknown algorithm
     * gives null. The text is encoded with the platform default charset before hashing.
     */
    public static String digest(String str, String key) {
        String result = null;
        if (str != null) {
            MessageDigest md5 = null;
            try {
                md5 = MessageDigest.getInstance(key);
                md5.update(str.getBytes());
                result = toHex(md5.digest());

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String md5File(final File file) {
        return digestFile(file, "MD5");
    }

    /**
     * Returns null for a null, missing or non-regular file (such as a directory), and also when
     * reading fails or the algorithm is unknown.
     */
    public static String digestFile(final File file, String key) {
        String result = null;
        if (file != null && file.exists() && file.isFile()) {
            try {
                result = digestFileStrict(file, key);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    public static String md5FileStrict(final File file) throws IOException,
            NoSuchAlgorithmException {
        return digestFileStrict(file, "MD5");
    }

    /**
     * Reads 1024-byte chunks until read reports no more data. A null file gives null, and the
     * stream is closed in finally even when hashing throws.
     */
    public static String digestFileStrict(final File file, String key) throws IOException,
            NoSuchAlgorithmException {
        String result = null;
        if (file != null) {
            MessageDigest digest = null;
            FileInputStream in = null;
            try {
                digest = MessageDigest.getInstance(key);
                in = new FileInputStream(file);
                byte buffer[] = new byte[1024];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, len);
                }

                result = toHex(digest.digest());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Produces two hex digits per byte, high nibble first. For example, byte -85 is 0xAB: v is
     * 171, 171 >>> 4 is 10 giving 'a', and 171 & 0xF is 11 giving 'b'. The 0xFF mask stops
     * negative bytes from indexing outside HEX_DIGITS. Null or empty input gives null, not "".
     */
    private static String toHex(byte[] bytes) {

        String result = null;

        if ((bytes != null) && (bytes.length != 0)) {
            char[] hex = new char[2 * bytes.length];
            int index = 0;
            for (byte b : bytes) {
                int v = b & 0xFF;
                hex[index++] = HEX_DIGITS[v >>> 4];
                hex[index++] = HEX_DIGITS[v & 0xF];
            }
            result = new String(hex);
        }

        return result;
    }

    private static final char[] HEX_DIGITS = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * Each call builds a fresh ByteCipher from key; this class keeps no cipher between calls.
     */
    public static byte[] encrypt(byte[] key, String text) {
        return new ByteCipher(key).encrypt(text);
    }

    public static byte[] encrypt(byte[] key, byte[] data) {
        return new ByteCipher(key).encrypt(data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) {
        return new ByteCipher(key).decrypt(data);
    }

    public static String decryptToString(byte[] key, byte[] data) {
        return new ByteCipher(key).decryptToString(data);
    }

    // CRC-64 lookup table built from the reflected polynomial
    private static final long CRC_POLY = 0x95ac9329ac4bc9b5L;

    private static final long CRC_INIT = 0xffffffffffffffffL;

    private static long[] CRC_TABLE = new long[256];

    static {
        // Entry i is byte value i passed through eight shift steps, with the polynomial XOR-ed in
        // whenever the low bit is 1. The shift is the signed >>, which copies the sign bit, so
        // switching to >>> would change the table and every checksum computed from it.
        for (int i = 0; i < 256; i++) {
            long fragment = i;
            for (int j = 0; j < 8; j++) {
                fragment = (fragment & 1) != 0 ? (fragment >> 1) ^ CRC_POLY : fragment >> 1;
            }
            CRC_TABLE[i] = fragment;
        }
    }

    /**
     * Null or empty text returns 0 directly, whereas crc64 of an empty byte array returns CRC_INIT
     * (-1). Any other text is hashed as its UTF-16LE bytes.
     */
    public static long crc64(String text) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        return crc64(toUtf16LeBytes(text));
    }

    public static long crc64(byte[] data) {
        long crc = CRC_INIT;
        for (int n = 0, l = data.length; n < l; ++n) {
            // The & 0xFF keeps the table index in 0..255 even though the byte is sign-extended
            // when mixed with the long. No final XOR is applied.
            crc = (crc >> 8) ^ CRC_TABLE[(int) ((crc ^ data[n]) & 0xFF)];
        }
        return crc;
    }

    /**
     * Writes two bytes per UTF-16 code unit, low byte first; for example, 'A' (0x0041) gives 0x41
     * then 0x00. A character outside the BMP is two surrogate units, so it gives four bytes.
     */
    public static byte[] toUtf16LeBytes(String text) {
        byte[] bytes = new byte[text.length() * 2];
        int offset = 0;
        char[] charbuffer = text.toCharArray();
        for (char ch : charbuffer) {
            bytes[offset++] = (byte) (ch & 0xFF);
            bytes[offset++] = (byte) (ch >> 8);
        }
        return bytes;
    }

    @TargetApi(11)
    public static void addJavascriptInterfaceCompat(WebView webview, Object object,
            String name) {
        // Looks up WebView.addJavascriptInterface(Object, String) by reflection and invokes it,
        // exposing object to page scripts under name. Any reflection failure, or an exception
        // thrown by the call itself (wrapped in InvocationTargetException), is printed and
        // ignored.
        try {
            StringBuilder methodName = new StringBuilder();
            WebView.class.getMethod(
                    methodName.append("addJavascript").append("Interface").toString(),
                    new Class[] {
                            Object.class, String.class
                    }).invoke(webview,
                    new Object[] {
                            object, name
                    });
            // On API 11 and above, this also removes the interface named "searchBoxJavaBridge_".
            if (AndroidVersion.getSdkInt() >= 11) {
                webview.removeJavascriptInterface("searchBoxJavaBridge_");
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static void removeJavascriptInterfaceCompat(WebView webview, String name) {
        try {
            // On a platform without removeJavascriptInterface, the NoSuchMethodException is
            // printed and nothing else happens.
            WebView.class.getMethod("removeJavascriptInterface", new Class[] {
                    String.class
            }).invoke(webview, new Object[] {
                name
            });

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
