/*
 * Hex-encodes bytes two digits each; %02x prints negative bytes unsigned, so -1 gives ff.
 */
package com.dralero.common.tool;

/**
 * 十六进制工具
 */
public class HexTool {
    /**
     * 字节数组转十六进制字符串，每字节两位
     */
    public static String bytes2Hex(byte[] bytes, boolean upperCase) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(upperCase ? "%02X" : "%02x", b));
        }
        return sb.toString();
    }
}
