package com.fennevia.zhenhuixiu.utils;

/**
 * 字节数组与十六进制字符串互转。输出为小写，解析时大小写均可；
 * 每个字节固定两位，所以两者可以来回转换而不丢失内容。
 */
public class HexTransfer {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexTransfer() {
    }

    /**
     * 字节数组转十六进制字符串，如 {0x0f, (byte) 0xa0} 得到 "0fa0"
     */
    public static String byteArr2HexStr(byte[] arrB) {
        StringBuilder sb = new StringBuilder(arrB.length * 2);
        for (int i = 0; i < arrB.length; i++) {
            // Masking stops sign extension: (byte) 0xa0 is -96, becomes 160 and is written as
            // "a0".
            int v = arrB[i] & 0xff;
            sb.append(DIGITS[v >>> 4]);
            sb.append(DIGITS[v & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * 十六进制字符串转字节数组
     *
     * @throws IllegalArgumentException 长度为奇数或含有非十六进制字符时
     */
    public static byte[] hexStr2ByteArr(String strIn) {
        int len = strIn.length();
        if (len % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + len);
        }
        byte[] arrOut = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // digit() returns -1 for a non-hex character and accepts upper case.
            int hi = Character.digit(strIn.charAt(i), 16);
            int lo = Character.digit(strIn.charAt(i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not a hex digit at " + i);
            }
            // For example, 'F' and '0' give 15 << 4 | 0 = 240, which is stored as (byte) -16.
            arrOut[i / 2] = (byte) ((hi << 4) | lo);
        }
        return arrOut;
    }
}
