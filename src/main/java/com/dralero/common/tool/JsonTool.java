/*
 * Serializes and parses JSON through one shared Jackson ObjectMapper, which is never reconfigured
 * after creation and so can serve concurrent callers; failures are rethrown as RuntimeException.
 */
package com.dralero.common.tool;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON 序列化与解析
 */
public class JsonTool {
    /**
     * Map 按其自身顺序输出，JSON 对象解析为 Map
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * 对象转JSON字符串
     */
    public static String toJson(Object object) {
        try {
            return objectMapper.writeValueAsString(object);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * JSON字符串转对象，JSON对象返回 Map&lt;String, Object&gt;，数组返回 List
     */
    public static Object parse(String json) {
        try {
            // Reading into Object.class yields Maps for objects, Lists for arrays, and String,
            // Boolean, number wrappers or null for the rest.
            return objectMapper.readValue(json, Object.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
