/*
 * Byte-order and bit-field helpers: reversing arrays, swapping the bytes of short, int and long
 * values, and splitting an integer into named bit fields starting from its lowest bit. The endian
 * conversions all reduce to bigEndian2LittleEndian16, since swapping bytes is its own inverse. The
 * getValueFormBits methods share generateNumByBitsNum for their masks. main is a small manual
 * check.
 */
package com.dralero.common.tool;

import java.util.HashMap;
import java.util.Map;

public class ByteTool {
    /**
     * 将一个字节数组中的各个字节按照顺序，尾部到头部排序
     */
    public static byte[] reverseBytes(byte[] bytes) {
        // Both branches give floor(length/2); the array is reversed in place and the same array
        // returned, so an empty array comes back unchanged and the middle byte of an odd length
        // stays put.
        int len = 0;
        if (bytes.length % 2 == 0)
            len = bytes.length / 2;

        else
            len = (bytes.length - 1) / 2;

        for (int i = 0; i < len; i++) {
            byte tmp = bytes[i];
            bytes[i] = bytes[bytes.length - i - 1];
            bytes[bytes.length - i - 1] = tmp;
        }

        return bytes;
    }

    /**
     * 大端16位短整数(字节)顺序转换为小端短整数(字节)顺序
     */
    public static final short bigEndian2LittleEndian16(short data) {
        // & binds tighter than |: the shift and cast move the low byte up, the masked right shift
        // moves the high byte down, so 0x1234 becomes 0x3412.
        short ret = (short) (data << 8 | data >> 8 & 0xff);
        ret &= 0xffff;
        return ret;
    }

    /**
     * 大端32位整数(字节)顺序转换为小端整数(字节)顺序
     */
    public static final int bigEndian2LittleEndian32(int data) {
        // Swaps each 16-bit half and exchanges the halves: 0x928B1202 gives 0x8B92 low and 0x0212
        // high, i.e. 0x02128B92, the same as swap(int).
        return (bigEndian2LittleEndian16((short) ((data >> 16) & 0xffff)) & 0xffff) | (bigEndian2LittleEndian16((short) data)) << 16;
    }

    /**
     * 小端16位短整数(字节)顺序转换为大端短整数(字节)顺序
     */
    public static final short littleEndian2BigEndian16(short data) {
        return bigEndian2LittleEndian16(data);
    }

    /**
     * 小端32位整数(字节)顺序转换为大端整数(字节)顺序
     */
    public static final int littleEndian2BigEndian32(int data) {
        return bigEndian2LittleEndian32(data);
    }

    /**
     * 字节顺序颠倒（2个字节）
     */
    public static short swap(short value) {
        int b1 = value & 0xff;
        int b2 = (value >> 8) & 0xff;

        return (short) (b1 << 8 | b2 << 0);
    }

    /**
     * 字节顺序颠倒（4个字节）
     */
    public static int swap(int value) {
        int b1 = (value >> 0) & 0xff;
        int b2 = (value >> 8) & 0xff;
        int b3 = (value >> 16) & 0xff;
        int b4 = (value >> 24) & 0xff;

        return b1 << 24 | b2 << 16 | b3 << 8 | b4 << 0;
    }

    /**
     * 字节顺序颠倒（8个字节）
     */
    public static long swap(long value) {
        long b1 = (value >> 0) & 0xff;
        long b2 = (value >> 8) & 0xff;
        long b3 = (value >> 16) & 0xff;
        long b4 = (value >> 24) & 0xff;
        long b5 = (value >> 32) & 0xff;
        long b6 = (value >> 40) & 0xff;
        long b7 = (value >> 48) & 0xff;
        long b8 = (value >> 56) & 0xff;

        return b1 << 56 | b2 << 48 | b3 << 40 | b4 << 32 | b5 << 24 | b6 << 16 | b7 << 8 | b8 << 0;
    }

    /**
     * 将一个2个字节长度的字节数组转换成一个短整数
     */
    public static short bytes2Short(byte[] bytes) {
        // Arrays shorter than two bytes give 0; otherwise bytes[0] is the high byte and anything
        // after bytes[1] is ignored, so {0x12, 0x34} gives 0x1234.
        if (bytes.length <= 1) {
            return 0;
        }
        return (short) (bytes[0] << 8 | bytes[1] & 0xff);
    }

    /**
     * 根据一个bits长度，生成一个十进制的数字，利用返回的数字进行与操作
     */
    private static long generateNumByBitsNum(int bitsNum) {
        long originalNum = 1;
        if (bitsNum <= 64) {
            // A mask of bitsNum low one-bits, e.g. 4 gives 15; counts above 64 give 0.
            return (originalNum << bitsNum) - 1;
        }

        return 0;
    }

    /**
     * 按照bits个数取一个64位（long）整型的数值
     *
     * @param map           用来保存数据的map
     * @param originalValue 源数据
     * @param keys          需要存储的key值
     * @param bitsNums      按照顺序byte位数
     */
    public static void getValueFormBits64(Map<String, Object> map, long originalValue, String[] keys, int[] bitsNums) {
        for (int i = 0; i < bitsNums.length; i++) {
            // Fields are taken from the least significant bit upwards, each key paired with the
            // width at the same index, so keys needs at least as many entries as bitsNums. The
            // shift is arithmetic, so a negative value feeds copies of its sign bit into later
            // fields.
            long value = originalValue & generateNumByBitsNum(bitsNums[i]);
            // 右移对应的位数
            originalValue >>= bitsNums[i];
            // Values are boxed as the method's own type: Long here, and Integer, Short and Byte in
            // the narrower variants.
            map.put(keys[i], value);
        }
    }

    /**
     * 按照bits个数取一个32位（int）整型的数值
     *
     * @param map           用来保存数据的map
     * @param originalValue 源数据
     * @param keys          需要存储的key值
     * @param bitsNums      按照顺序byte位数
     */
    public static void getValueFormBits32(Map<String, Object> map, int originalValue, String[] keys, int[] bitsNums) {
        for (int i = 0; i < bitsNums.length; i++) {
            int value = (int) (originalValue & generateNumByBitsNum(bitsNums[i]));
            // 右移对应的位数
            originalValue >>= bitsNums[i];
            map.put(keys[i], value);
        }
    }

    /**
     * 按照bits个数取一个16位（short）整型的数值
     *
     * @param map           用来保存数据的map
     * @param originalValue 源数据
     * @param keys          需要存储的key值
     * @param bitsNums      按照顺序byte位数
     */
    public static void getValueFormBits16(Map<String, Object> map, short originalValue, String[] keys, int[] bitsNums) {
        for (int i = 0; i < bitsNums.length; i++) {
            short value = (short) (originalValue & generateNumByBitsNum(bitsNums[i]));
            // 右移对应的位数
            originalValue >>= bitsNums[i];
            map.put(keys[i], value);
        }
    }

    /**
     * 按照bits个数取一个8位（byte）整型的数值
     *
     * @param map           用来保存数据的map
     * @param originalValue 源数据
     * @param keys          需要存储的key值
     * @param bitsNums      按照顺序byte位数
     */
    public static void getValueFormBits8(Map<String, Object> map, byte originalValue, String[] keys, int[] bitsNums) {
        for (int i = 0; i < bitsNums.length; i++) {
            byte value = (byte) (originalValue & generateNumByBitsNum(bitsNums[i]));
            // 右移对应的位数
            originalValue >>= bitsNums[i];
            map.put(keys[i], value);
        }
    }

    public static void main(String[] args) {
        long originalValue = 32768;
        String[] keys = {"dataType", "dataFlag", "senNum", "senType", "eventNum", "realTimeEvent", "runFlag"};
        int[] bitsNums = {4, 2, 4, 1, 3, 1, 1};
        Map<String, Object> map = new HashMap<String, Object>();
        // 32768 has only bit 15 set, and widths 4,2,4,1,3,1,1 cover bits 0 to 15, so runFlag is 1
        // and every other field is 0.
        getValueFormBits64(map, originalValue, keys, bitsNums);
        System.out.println(map.toString());
        System.out.println(littleEndian2BigEndian32(0x928B1202));
    }
}
