package com.prilenex.common.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encrypts and decrypts text with a DES key; the cipher text is Base64 text.
 */
public class Encryptor {

    private static final String ALGORITHM = "DES";

    private static final String CHARSET = "UTF-8";

    private byte[] key;

    /**
     * @param key The 8-byte DES key.
     */
    public void setKey(byte[] key) {
        this.key = key;
    }

    /**
     * @param text The text to encrypt.
     * @return The cipher text as Base64 text; null for null.
     */
    public String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.encode(getCipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(CHARSET)));
        } catch (Exception ex) {
            throw new IllegalStateException("Encryption failed", ex);
        }
    }

    /**
     * @param text The Base64 cipher text to decrypt.
     * @return The plain text; null for null.
     */
    public String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new String(getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text)), CHARSET);
        } catch (Exception ex) {
            throw new IllegalStateException("Decryption failed", ex);
        }
    }

    private Cipher getCipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESKeySpec(key)));
        return cipher;
    }
}
