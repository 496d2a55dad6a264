/*
 * Writes bytes to a file, creating or truncating it, and rethrows any I/O failure as
 * RuntimeException.
 */
package com.dralero.common.tool;

import java.io.File;
import java.nio.file.Files;

/**
 * 文件工具
 */
public class FileTool {
    /**
     * 将字节写入文件，已有内容被覆盖
     */
    public static void copy(byte[] data, File file) {
        try {
            Files.write(file.toPath(), data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
