package JW.UHF;

import java.util.Date;

class Util {

  /**
   * Two upper-case hex digits a byte, no separators: {0x00, 0x9D} gives "009D".
   */
  public static String ToHexString(byte[] data) {
    StringBuilder sb = new StringBuilder(data.length * 2);
    for (byte b : data) {
      sb.append(String.format("%02X", b & 0xFF));
    }
    return sb.toString();
  }

  /**
   * Inverse of ToHexString: "009D" gives {0x00, 0x9D}.
   */
  public static byte[] ToHexByte(String hex) {
    byte[] data = new byte[hex.length() / 2];
    for (int i = 0; i < data.length; i++) {
      data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
    }
    return data;
  }

  /**
   * Writes value big-endian across the whole target: -655 into 2 bytes gives FD 71.
   */
  public static void ConvertIntToByte(byte[] target, int value) {
    for (int i = target.length - 1; i >= 0; i--) {
      target[i] = (byte) value;
      value >>= 8;
    }
  }

  /**
   * Reads data big-endian, or little-endian when littleEndian is true.
   */
  public static int ConvertByteToInt(byte[] data, boolean littleEndian) {
    int value = 0;
    for (int i = 0; i < data.length; i++) {
      int b = data[littleEndian ? data.length - 1 - i : i] & 0xFF;
      value = (value << 8) | b;
    }
    return value;
  }

  /**
   * XOR of all bytes.
   */
  public static byte Checksum(byte[] data) {
    byte sum = 0;
    for (byte b : data) {
      sum ^= b;
    }
    return sum;
  }

  /**
   * Whole seconds from start to end.
   */
  public static long DateDiffS(Date start, Date end) {
    return (end.getTime() - start.getTime()) / 1000;
  }

  /**
   * Milliseconds from start to end.
   */
  public static long DateDiffMS(Date start, Date end) {
    return end.getTime() - start.getTime();
  }
}
