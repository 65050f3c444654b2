/*
 * Both directions parse the Base64 X.509 public key and run the cipher block by block,
 * concatenating the outputs.
 */
package com.galtalio.weilaixi.wlx.utils;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA（PKCS#1）公钥加解密，数据按块处理：1024位密钥加密时每块117字节，解密时每块128字节
 */
public class RSAUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, data, publicKey);
    }

    public static byte[] decryptByPublicKey(byte[] data, String publicKey) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, data, publicKey);
    }

    private static byte[] doFinal(int mode, byte[] data, String publicKey) throws Exception {
        Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Utils.decode(publicKey)));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        // 117 is 128 minus the 11 bytes of PKCS#1 padding. 300 bytes encrypt as blocks of 117, 117
        // and 66 into 3×128 = 384 bytes, which decrypt as three 128-byte blocks. Empty input gives
        // an empty array.
        int block = mode == Cipher.ENCRYPT_MODE ? 117 : 128;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }
}
