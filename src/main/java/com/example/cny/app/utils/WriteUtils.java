/*
 * Builds the byte arrays sent to a device and logs each one in hex before returning it. The two
 * command builders fill a 20-byte frame that starts with 0xFB and a second type byte, then store
 * in the last byte the XOR of every byte before it. getUpDataByte cuts a firmware array into
 * chunks of a given size and puts 0xDA in front of each one.
 */
package com.example.cny.app.utils;

import com.blankj.utilcode.util.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WriteUtils {

    /**
     * 封装发送数据
     */
    public static byte[] getWriteBytes(String hexString) {
        byte[] writeBytes = ByteUtils.hexStringToBytes(hexString);
        LogUtils.e("\u53d1\u9001\u6570\u636e\uff1a" + HexUtil.encodeHexStr(writeBytes));
        return writeBytes;
    }

    /**
     * 发送升级表盘命令
     */
    public static byte[] getUpWatchFaceCmdByte(byte[] resPackageInfo) {
        // Bytes 0, 1, 4 and 5 of resPackageInfo go to frame positions 2 to 5, and the 8 bytes
        // taken from offset 12 go to positions 6 to 13. Positions 14 to 18 stay zero.
        byte[] writeByte = new byte[20];
        writeByte[0] = (byte) 0xFB;// 命令头
        writeByte[1] = (byte) 0xFD;
        writeByte[2] = resPackageInfo[0];
        writeByte[3] = resPackageInfo[1];
        writeByte[4] = resPackageInfo[4];
        writeByte[5] = resPackageInfo[5];

        byte[] sizeBytes = ByteUtils.subBytes(resPackageInfo, 12, 8);
        LogUtils.e("length:" + ByteUtils.highLowExchangeToInt(sizeBytes));

        for (int i = 0; i < sizeBytes.length; i++) {
            writeByte[6 + i] = sizeBytes[i];
        }
        // Byte 19 holds the XOR of bytes 0 through 18. For example, with only FB FD set and the
        // rest zero, the check byte is 0x06.
        byte check = writeByte[0];// 校验
        for (int i = 1; i < writeByte.length - 1; i++) {
            check ^= writeByte[i];
        }
        writeByte[writeByte.length - 1] = check;
        LogUtils.e("\u53d1\u9001\u6570\u636e\uff1a" + HexUtil.encodeHexStr(writeByte));
        return writeByte;
    }

    public static byte[] getUpDataCmdByte(byte[] resPackageInfo) {
        byte[] writeByte = new byte[20];
        writeByte[0] = (byte) 0xFB;// 命令头
        writeByte[1] = (byte) 0xFC;
        // Input is copied from offset 2, so it may hold at most 18 bytes. Positions 4 and 5 are
        // then forced to 100 whatever the input put there.
        for (int i = 0; i < resPackageInfo.length; i++) {
            writeByte[i + 2] = resPackageInfo[i];
        }
        writeByte[4] = 100;//拼接数据
        writeByte[5] = 100;//拼接数据

        byte check = writeByte[0];// 校验
        for (int i = 1; i < writeByte.length - 1; i++) {
            check ^= writeByte[i];
        }
        writeByte[writeByte.length - 1] = check;
        LogUtils.e("\u53d1\u9001\u6570\u636e\uff1a" + HexUtil.encodeHexStr(writeByte));
        return writeByte;
    }

    /**
     * 写入固件，处理固件分包升级
     *
     * @param grtData 固件数据
     * @param number  包数据长度
     * @param count   次数
     * @return 以0xDA开头、后接本次分包数据的字节数组
     */
    public static byte[] getUpDataByte(byte[] grtData, int number, int count) {
        int s;
        // With 250 bytes of data and number 100, count 0 and 1 each take 100 bytes and count 2
        // takes 250-200=50. count must stay below the number of chunks, or s goes negative.
        if ((count + 1) * number > grtData.length) {
            s = grtData.length - number * count;//最后的数据包
        } else {
            s = number;
        }
        byte[] outData = new byte[s + 1];
        outData[0] = (byte) 0xda;
        System.arraycopy(grtData, count * number, outData, 1, s);
        LogUtils.e("\u6570\u636e\u5305\u957f\u5ea6\uff1a" + outData.length);
        return outData;
    }

    public static boolean isNumeric(String str) {
        // Because of the star, an empty string also matches and returns true.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }
}
