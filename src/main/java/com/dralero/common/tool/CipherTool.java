/*
 * RSA helpers that sign, verify, encrypt and decrypt String-keyed maps, exchanging keys and
 * results as Base64 text. Public keys are decoded as X.509 and private keys as PKCS#8, the
 * encodings generateKeyPair emits, and the byte-level work is delegated to AsymmetricCipherTool.
 * Sign and verify both sort top-level keys with a TreeMap before serializing to JSON, so both
 * sides process identical bytes whatever the input map's order. Every checked failure is rethrown
 * as a RuntimeException.
 */
package com.dralero.common.tool;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CipherTool {
    /**
     * 平台公钥
     */
    public static final String PLATFORM_PUBLIC_KEY = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAIy9QZX8PneiNvwVtiy9IGo17egNKbsn/8n92yQm4usPaJilWpNyaH2WVRVYNsgjTNtEv2VfTgVMMAMyWkcSuu0CAwEAAQ==";
    /**
     * 平台私钥
     */
    public static final String PLATFORM_PRIVATE_KEY = "YOUR_PLATFORM_PRIVATE_KEY";

    /**
     * 算法
     */
    private final static String ALGORITHM = "RSA";
    /**
     * 加密密钥长度
     */
    private final static int KEYSIZE = 2048;

    /**
     * 密钥转base64字符串
     */
    private static String toString(Key key) {
        return Base64Tool.encode(key.getEncoded());
    }

    /**
     * 取密钥的模长（位）
     */
    private static int keySize(Key key) {
        // The parse methods build RSA keys, so the cast holds; the result is the given key's
        // modulus bit length, which may differ from KEYSIZE.
        return ((RSAKey) key).getModulus().bitLength();
    }

    /**
     * 根据私钥生成私钥对象
     */
    private static PrivateKey parsePrivateKey(String private_key) {
        try {
            byte[] keyBytes = Base64Tool.decode(private_key);
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            return keyFactory.generatePrivate(pkcs8EncodedKeySpec);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 根据公钥生成公钥对象
     */
    private static PublicKey parsePublicKey(String public_key) {
        try {
            byte[] keyBytes = Base64Tool.decode(public_key);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            return keyFactory.generatePublic(x509EncodedKeySpec);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 生成一对密钥，返回密钥结构结果map
     */
    public static Map<String, String> generateKeyPair() {
        // Produces a 2048-bit pair; the map entries "public_key" and "private_key" hold Base64 of
        // the X.509 and PKCS#8 encodings.
        KeyPair keyPair = AsymmetricCipherTool.generateKeyPair(ALGORITHM, KEYSIZE);
        PublicKey publicKey = keyPair.getPublic();
        PrivateKey privateKey = keyPair.getPrivate();
        Map<String, String> ret = new HashMap<String, String>();
        ret.put("public_key", toString(publicKey));
        ret.put("private_key", toString(privateKey));
        return ret;
    }

    /**
     * 生成数字签名
     *
     * @param data        数据
     * @param private_key 私钥
     */
    public static String sign(Map<String, Object> data, String private_key) {
        try {
            // The copy leaves the caller's map untouched, and only top-level keys are ordered, so
            // nested maps keep whatever order JsonTool gives them; a null key makes TreeMap throw,
            // which comes out as a RuntimeException.
            data = new TreeMap<String, Object>(data);
            String json = JsonTool.toJson(data);
            byte[] dataBytes = json.getBytes("UTF-8");
            PrivateKey privateKey = parsePrivateKey(private_key);
            byte[] sig = AsymmetricCipherTool.sign(dataBytes, privateKey);
            return Base64Tool.encode(sig);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 数字签名验证
     */
    public static boolean verify(Map<String, Object> data, String signature, String public_key) {
        try {
            // Must match sign exactly, with the same sorting, JSON and UTF-8 bytes, or a genuine
            // signature fails to verify.
            data = new TreeMap<String, Object>(data);
            String json = JsonTool.toJson(data);
            byte[] dataBytes = json.getBytes("UTF-8");
            byte[] sig = Base64Tool.decode(signature);
            PublicKey publicKey = parsePublicKey(public_key);
            return AsymmetricCipherTool.verify(dataBytes, sig, publicKey);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 非对称加密
     */
    public static String encrypt(Map<String, Object> data, String public_key) {
        try {
            String json = JsonTool.toJson(data);
            byte[] dataBytes = json.getBytes("UTF-8");
            PublicKey publicKey = parsePublicKey(public_key);
            // The parsed key's own modulus length is passed rather than KEYSIZE, since keys from
            // callers need not be 2048 bits.
            byte[] encryptedBytes = AsymmetricCipherTool.encrypt(dataBytes, publicKey, keySize(publicKey));
            return Base64Tool.encode(encryptedBytes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 非对称解密
     */
    public static Map<String, Object> decrypt(String encryptedData, String private_key) {
        try {
            byte[] encryptedDataBytes = Base64Tool.decode(encryptedData);
            PrivateKey privateKey = parsePrivateKey(private_key);
            byte[] dataBytes = AsymmetricCipherTool.decrypt(encryptedDataBytes, privateKey, keySize(privateKey));
            String json = new String(dataBytes, "UTF-8");
            // The cast succeeds only if JsonTool.parse returns a Map; anything else raises
            // ClassCastException, which is rethrown as a RuntimeException.
            return (Map<String, Object>) JsonTool.parse(json);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
