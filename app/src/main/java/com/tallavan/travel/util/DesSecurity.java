package com.tallavan.travel.util;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC/PKCS5Padding with Base64 text, the encoding of the action/cmd requests. Key and IV are the
 * first 8 UTF-8 bytes of the given texts (zero-padded when shorter).
 */
public class DesSecurity {
    private final Cipher enCipher;
    private final Cipher deCipher;

    public DesSecurity(String key, String iv) throws Exception {
        SecretKey secretKey = SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 8)));
        IvParameterSpec ivSpec = new IvParameterSpec(Arrays.copyOf(iv.getBytes("UTF-8"), 8));
        enCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        enCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        deCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        deCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
    }

    public String encrypt64(byte[] data) throws Exception {
        return android.util.Base64.encodeToString(enCipher.doFinal(data), android.util.Base64.NO_WRAP);
    }

    public byte[] decrypt64(String data) throws Exception {
        return deCipher.doFinal(android.util.Base64.decode(data, android.util.Base64.DEFAULT));
    }
}
