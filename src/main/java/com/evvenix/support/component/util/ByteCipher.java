/*
 * RC4 in one method: crypt builds a 256-entry permutation from the key, then XORs each data byte
 * with the next keystream byte.
 */
package com.evvenix.support.component.util;

import java.nio.charset.Charset;

/**
 * RC4 stream cipher over bytes: the same key turns plain bytes into cipher bytes and back.
 */
class ByteCipher {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final byte[] key;

    ByteCipher(byte[] key) {
        this.key = key;
    }

    public byte[] encrypt(String text) {
        return encrypt(text.getBytes(UTF_8));
    }

    public byte[] encrypt(byte[] data) {
        return crypt(data);
    }

    public byte[] decrypt(byte[] data) {
        return crypt(data);
    }

    public String decryptToString(byte[] data) {
        return new String(decrypt(data), UTF_8);
    }

    private byte[] crypt(byte[] data) {
        // The state is rebuilt on every call, so every message starts at the first keystream byte;
        // that is why encrypt and decrypt can be the same function.
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            // The key needs at least one byte because its length is the divisor, and & 0xFF turns
            // signed bytes such as -1 into 255.
            j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return out;
    }
}
