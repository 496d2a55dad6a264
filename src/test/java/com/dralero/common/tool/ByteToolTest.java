/*
 * Checks ByteTool's byte-order swaps and its bit-field splitting, plus the text that ByteTool.main
 * prints.
 */
package com.dralero.common.tool;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ByteToolTest {
    @Test
    void byteOrder() {
        assertArrayEquals(new byte[] {5, 4, 3, 2, 1}, ByteTool.reverseBytes(new byte[] {1, 2, 3, 4, 5}));
        assertEquals((short) 0x3412, ByteTool.bigEndian2LittleEndian16((short) 0x1234));
        // The byte 0x92 is negative as a signed byte, so this checks that swapping does not
        // sign-extend it into the result.
        assertEquals((short) 0x3492, ByteTool.littleEndian2BigEndian16((short) 0x9234));
        assertEquals(0x44332211, ByteTool.bigEndian2LittleEndian32(0x11223344));
        assertEquals(0x02128B92, ByteTool.littleEndian2BigEndian32(0x928B1202));
        assertEquals((short) 0x3412, ByteTool.swap((short) 0x1234));
        assertEquals(0x44332211, ByteTool.swap(0x11223344));
        assertEquals(0x8877665544332211L, ByteTool.swap(0x1122334455667788L));
        assertEquals((short) 0x1234, ByteTool.bytes2Short(new byte[] {0x12, 0x34}));
        // Fewer than two bytes give 0 rather than an exception.
        assertEquals(0, ByteTool.bytes2Short(new byte[] {0x12}));
    }

    @Test
    void bitFields() {
        Map<String, Object> map = new HashMap<String, Object>();
        String[] keys = {"low", "high"};
        // Fields are cut from the least significant bit upward in key order: 0b110101 with widths
        // 4 and 2 gives low = 0101 = 5 and high = 11 = 3, stored as Long.
        ByteTool.getValueFormBits64(map, 0b110101L, keys, new int[] {4, 2});
        assertEquals(5L, map.get("low"));
        assertEquals(3L, map.get("high"));
        // Each width variant stores its own wrapper type: here Integer, then Short and Byte below.
        ByteTool.getValueFormBits32(map, 0xF0, keys, new int[] {4, 4});
        assertEquals(15, map.get("high"));
        ByteTool.getValueFormBits16(map, (short) 0x0102, keys, new int[] {8, 8});
        assertEquals((short) 2, map.get("low"));
        // 0x2B is 00101011: the low 3 bits give 3, and the next 5 give 00101 = 5.
        ByteTool.getValueFormBits8(map, (byte) 0x2B, keys, new int[] {3, 5});
        assertEquals((byte) 5, map.get("high"));

        // System.out is swapped for a buffer to capture what main prints, and it is restored in
        // finally even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            ByteTool.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals(true, printed.toString().contains("runFlag=1"));
        assertEquals(true, printed.toString().contains("dataType=0"));
    }
}
