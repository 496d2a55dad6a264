/*
 * Checks temperature averaging, battery voltage mapping, digests, paging and the coordinate check
 * of several small tools.
 */
package com.dralero.common.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SmallToolsTest {
    @Test
    void averageTemperature() {
        // Empty and blank entries are skipped: (12.5 + 13) / 2 = 12.75 shows as 12.8 with one
        // decimal, and nothing left gives empty text.
        assertEquals("12.8", ConvertPara.avgtemper("12.5,,13"));
        assertEquals("12.5", ConvertPara.avgtemper("12.5, ,"));
        assertEquals("", ConvertPara.avgtemper(" ,"));
    }

    @Test
    void battery() {
        // Millivolt readings map to a battery percent: 3580 gives 85 and 3399 gives 5, while
        // out-of-range or empty input gives empty text.
        assertEquals("85", LlwlTool.voltageToDianLiang("3580"));
        assertEquals("5", LlwlTool.voltageToDianLiang("3399"));
        assertEquals("", LlwlTool.voltageToDianLiang("37000"));
        assertEquals("", LlwlTool.voltageToDianLiang(""));
        // The reverse mapping returns a half-open voltage range as text.
        assertEquals("[3550,3600)", LlwlTool.dianliangTOdianya("90"));
        assertEquals("[0,3300)", LlwlTool.dianliangTOdianya("1"));
        // isNumeric rejects a decimal point.
        assertFalse(LlwlTool.isNumeric("3.7"));
    }

    @Test
    void digests() {
        // Digests come back as uppercase hex; getSHA's 40 digits mean a 160-bit digest.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", MessageDigestTool.getMD5("abc"));
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", MessageDigestTool.getSHA("abc"));
        assertEquals(32, MessageDigestTool.digest("abc".getBytes(), "SHA-256").length);
    }

    @Test
    void paging() {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 15; i++) {
            rows.add(Map.<String, Object>of("row", i));
        }
        // Pages are 1-based: page 2 of size 10 over 15 rows holds rows 10 to 14.
        List<Map<String, Object>> first = PageTool.fenye(rows, 1, 10, 15);
        assertEquals(10, first.size());
        List<Map<String, Object>> last = PageTool.fenye(rows, 2, 10, 15);
        assertEquals(5, last.size());
        assertEquals(10, last.get(0).get("row"));
    }

    @Test
    void pointInChina() {
        // The x value comes first; the first point passes and the second fails.
        assertTrue(GpsTool.checkXYPoint(121.47, 31.23));
        assertFalse(GpsTool.checkXYPoint(2.35, 48.85));
    }
}
