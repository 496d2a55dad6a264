/*
 * Generates secret keys and encrypts or decrypts byte arrays with JDK ciphers. Each call builds
 * its own Cipher, so nothing is shared between calls. Every checked failure, such as a bad
 * algorithm, a wrong key or bad padding, is rethrown as a RuntimeException.
 */
package com.dralero.common.tool;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * 对称密码加密算法（推荐采用AES算法）
 */
public class SymmetricCipherTool {
    /**
     * 生成默认的AES密钥
     */
    public static SecretKey getDefault() {
        return SymmetricCipherTool.generateKey("AES");
    }

    /**
     * 生成密钥
     */
    public static SecretKey generateKey(String algorithm) {
        try {
            // The generator is not initialised, so the provider's default key size for the
            // algorithm is used.
            KeyGenerator generator = KeyGenerator.getInstance(algorithm);
            return generator.generateKey();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 加密
     */
    public static byte[] encrypt(byte[] data, SecretKey key, String transformation) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The key's algorithm name, for example "AES", is used as the transformation, so the provider
     * picks its default mode and padding; decryption must use the same transformation.
     */
    public static byte[] encrypt(byte[] data, SecretKey key) {
        return encrypt(data, key, key.getAlgorithm());
    }

    /**
     * 解密
     */
    public static byte[] decrypt(byte[] data, SecretKey key, String transformation) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] decrypt(byte[] data, SecretKey key) {
        return decrypt(data, key, key.getAlgorithm());
    }
}
