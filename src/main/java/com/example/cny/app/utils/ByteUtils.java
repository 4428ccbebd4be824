package com.example.cny.app.utils;

/**
 * Byte and hex conversions for the drum's command frames.
 */
public class ByteUtils {

    /**
     * "A4ffff0000" gives A4 FF FF 00 00; either case is accepted.
     */
    public static byte[] hexStringToBytes(String hexString) {
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }

    /**
     * Reads the bytes as one little-endian unsigned number.
     */
    public static long highLowExchangeToInt(byte[] bytes) {
        long value = 0;
        for (int i = bytes.length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /**
     * Lowercase hex without separators, e.g. A6 50 gives "a650".
     */
    public static String byteArrToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Two hex digits, e.g. 60 gives "3c".
     */
    public static String intToHex16(int value) {
        return intToHexByLength(value, 2);
    }

    /**
     * Hex padded with zeros to len characters.
     */
    public static String intToHexByLength(int value, int len) {
        StringBuilder hex = new StringBuilder(Integer.toHexString(value));
        while (hex.length() < len) {
            hex.insert(0, '0');
        }
        return hex.toString();
    }

    public static byte intToByte(int value) {
        return (byte) value;
    }

    /**
     * Reads the bytes as one big-endian unsigned number.
     */
    public static int byteArrToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }
}
