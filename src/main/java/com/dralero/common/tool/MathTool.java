/*
 * Plain double division: a zero divisor gives Infinity or NaN, never an exception.
 */
package com.dralero.common.tool;

/**
 * 数学运算工具
 */
public class MathTool {
    /**
     * 除法
     */
    public static double div(double v1, double v2) {
        return v1 / v2;
    }
}
