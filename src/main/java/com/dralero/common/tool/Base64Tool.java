/*
 * Thin wrappers over java.util.Base64's standard encoder and decoder; decode throws
 * IllegalArgumentException on text outside that alphabet.
 */
package com.dralero.common.tool;

import java.util.Base64;

/**
 * 标准Base64编码
 */
public class Base64Tool {
    /**
     * 编码
     */
    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /**
     * 解码
     */
    public static byte[] decode(String data) {
        return Base64.getDecoder().decode(data);
    }
}
