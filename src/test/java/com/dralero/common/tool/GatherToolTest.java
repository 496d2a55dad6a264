/*
 * Checks how GatherTool turns comma-separated readings and |-separated status flags into display
 * text per device model, and which columns it offers per model.
 */
package com.dralero.common.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class GatherToolTest {
    @Test
    void readingsPerModel() {
        // For M300-T a count of 3 fills the empty slot with N/A, while a count of 0 drops empty
        // slots instead.
        assertEquals("12.5,N/A,13", GatherTool.stringTemper("12.5,,13", "M300-T", 3, null));
        assertEquals("12.5,13", GatherTool.stringTemper("12.5,,13", "M300-T", 0, null));
        // HD-31 keeps only the first reading, whatever the count.
        assertEquals("5", GatherTool.stringTemper("5,6", "HD-31", 4, null));
        // For GTT100MG the mask 1,0,1 keeps the first and third readings; without a mask the
        // status methods below return empty text.
        assertEquals("5,7", GatherTool.stringTemper("5,6,7", "GTT100MG", 3, "1,0,1"));
        // SZTPR001 treats 0.0 as N/A and pads to three values; undefined input gives a single N/A.
        assertEquals("N/A,6,N/A", GatherTool.stringTemper("0.0,6", "SZTPR001", 3, null));
        assertEquals("N/A", GatherTool.stringTemper("undefined", "M300-T", 3, null));
        assertEquals("40,N/A", GatherTool.stringHumidity("40", "HD-32", null, null));
        assertEquals("N/A", GatherTool.stringHumidity(",,", "M300-TH", null, null));
    }

    @Test
    void statusText() {
        // Status flags map 1 to 正常 and 0 to 异常; HD-32 pads to two entries and M300-T to the count.
        assertEquals("正常,异常", GatherTool.stringWxzt("1|0", "HD-32", null, null));
        assertEquals("正常,N/A,N/A", GatherTool.stringWxzt("1", "M300-T", 3, null));
        assertEquals("异常", GatherTool.stringWxzt("1|0", "GTT100MG", 2, "0,1"));
        assertEquals("", GatherTool.stringWxzt("1|0", "GTT100MG", 2, null));
        assertEquals("", GatherTool.stringTtdy("1|0", "GTT100MG", 2, null));
        assertEquals("正常,异常", GatherTool.stringTtdy("1|0", "HD-32", null, null));
        assertEquals("异常,N/A", GatherTool.stringTtdy("0", "HD-32", null, null));
    }

    @Test
    void columnsAndEmptiness() {
        // HD-3K2TN has 10 selectable columns, and an unknown model falls back to 14.
        Map<String, Object> columns = GatherTool.select_data("HD-3K2TN");
        assertEquals(10, ((List<?>) columns.get("select_rows")).size());
        assertEquals("全选", columns.get("select_all"));
        assertEquals(14, ((List<?>) GatherTool.select_data("unknown").get("select_rows")).size());
        // isEmpty treats blank text and the literal null as empty, but not 0.
        assertTrue(GatherTool.isEmpty(" "));
        assertTrue(GatherTool.isEmpty("null"));
        assertFalse(GatherTool.isEmpty("0"));
    }
}
