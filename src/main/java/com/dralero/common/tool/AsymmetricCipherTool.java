/*
 * Signs, verifies and RSA-encrypts byte arrays, splitting data into chunks so input longer than
 * one RSA block still works. encrypt and decrypt both go through doFinal with a chunk size derived
 * from the key length the caller passes, which must match the real key. Every checked exception is
 * rethrown as RuntimeException.
 */
package com.dralero.common.tool;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

import javax.crypto.Cipher;

/**
 * 非对称密码算法（RSA），数据按密钥长度分块加解密
 */
public class AsymmetricCipherTool {
    /**
     * 签名算法
     */
    private final static String SIGNATURE_ALGORITHM = "SHA256withRSA";
    /**
     * 加密方式，PKCS#1填充每块占11字节
     */
    private final static String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * 生成密钥对
     */
    public static KeyPair generateKeyPair(String algorithm, int keySize) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
            generator.initialize(keySize);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 签名
     */
    public static byte[] sign(byte[] data, PrivateKey privateKey) {
        try {
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign(privateKey);
            signature.update(data);
            return signature.sign();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 验证签名
     */
    public static boolean verify(byte[] data, byte[] sign, PublicKey publicKey) {
        try {
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initVerify(publicKey);
            signature.update(data);
            return signature.verify(sign);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 公钥加密，每块最多 keySize/8 - 11 字节
     */
    public static byte[] encrypt(byte[] data, PublicKey publicKey, int keySize) {
        // PKCS#1 padding takes 11 bytes per block: a 2048-bit key gives 256 - 11 = 245 plain bytes
        // per chunk, so 600 bytes make chunks of 245, 245 and 110, and 3 * 256 = 768 bytes of
        // ciphertext.
        return doFinal(Cipher.ENCRYPT_MODE, publicKey, data, keySize / 8 - 11);
    }

    /**
     * 私钥解密，每块 keySize/8 字节
     */
    public static byte[] decrypt(byte[] data, PrivateKey privateKey, int keySize) {
        // Each ciphertext block is exactly keySize/8 bytes, so the input length must be a multiple
        // of it.
        return doFinal(Cipher.DECRYPT_MODE, privateKey, data, keySize / 8);
    }

    /**
     * 分块加解密
     */
    private static byte[] doFinal(int mode, Key key, byte[] data, int blockSize) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each chunk is a separate doFinal on the same Cipher, which returns to its
            // initialized state after each call; empty data skips the loop and yields an empty
            // array.
            for (int offset = 0; offset < data.length; offset += blockSize) {
                out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
            }
            return out.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
