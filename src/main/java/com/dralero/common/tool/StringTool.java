/*
 * Checks for blank strings and splits duration-like text into number-plus-unit pieces with one
 * precompiled regex.
 */
package com.dralero.common.tool;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringTool {
    /**
     * 一段数字及其后的单位，如 "2小时"
     */
    private static final Pattern LEXEME = Pattern.compile("\\d+\\D*");

    /**
     * null、空串或只含空白时为真
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * 按"数字+单位"切分，如 "1天2小时3分4秒" 得到 1天、2小时、3分、4秒
     */
    public static List<String> splitLexeme(String str) {
        List<String> lexemes = new ArrayList<String>();
        // Each match is digits plus every following non-digit, so text before the first digit is
        // dropped and "1.5小时" splits into "1." and "5小时".
        Matcher matcher = LEXEME.matcher(str);
        while (matcher.find()) {
            lexemes.add(matcher.group());
        }
        return lexemes;
    }
}
