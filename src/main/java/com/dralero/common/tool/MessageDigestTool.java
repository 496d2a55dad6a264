/*
 * Hashes bytes or strings with a named JDK digest algorithm, turning each string result into hex
 * through HexTool; an unknown algorithm name becomes an unchecked RuntimeException.
 */
package com.dralero.common.tool;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 消息摘要算法
 */
public class MessageDigestTool {
    /**
     * 消息摘要
     */
    public static byte[] digest(byte[] data, String algorithm) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            return md.digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static String digest(String data, String algorithm) {
        // The text is encoded with the platform default charset, so the same string can hash
        // differently on machines with different defaults.
        return HexTool.bytes2Hex(digest(data.getBytes(), algorithm), true);
    }

    /**
     * 获取MD5字符串
     */
    public static String getMD5(String wordMD5) {
        return MessageDigestTool.digest(wordMD5, "MD5");
    }

    /**
     * 获取SHA字符串
     */
    public static String getSHA(String wordSHA) {
        return MessageDigestTool.digest(wordSHA, "SHA");
    }
}
