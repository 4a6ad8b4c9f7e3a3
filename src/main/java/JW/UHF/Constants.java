/*
 * Package-wide limits and timings kept as mutable statics; none is final, so an assignment
 * anywhere changes behaviour for every reader.
 */
package JW.UHF;

import java.util.HashMap;
import java.util.Map;

class Constants {

  public static int Sleep_Time = 500;
  public static int Max_Wait_Time = 2000;
  public static int Max_Wait_Write_Time = 2000;
  public static int KeepAlive_Time = 2000;
  public static byte[] Basic_Data = new byte[4];
  public static int Basic_Length = 4;
  public static int Max_Criteria_Count = 31; // 选择标签最大标准过滤个数
  public static int Max_Offset_Length = 0xF000;
  public static int Max_Read_Length = 128;
  public static int Max_Write_Length = 128;
  public static int Max_Block_Write_Length = 128;
  /**
   * ReceiveThread compares this with the time since bytes last arrived; when keep-alive is
   * enabled, exceeding it stops inventory and disconnects.
   */
  public static int Max_KeepAlive_Time = 60;
  public static int Max_Buffer = 200 * 1024;
  public static int Max_Receive_Buffer = 100 * 1024;
  /**
   * Caps a single Receive call at 10 * 1024 = 10240 bytes.
   */
  public static int Max_Process_Buffer = 10 * 1024;// 每解析一次，最大值
  /**
   * Holds the same frequency-to-channel pairs as ChannelUtil.FrequencyToChannel; Double keys match
   * only exact values such as 915.75.
   */
  public static Map<Double, Integer> Channels = new HashMap<Double, Integer>() {
    private static final long serialVersionUID = -9143806248866792373L;

    {
      put(915.75, 0x0);
      put(915.25, 0x1);
      put(903.25, 0x2);
      put(926.75, 0x3);
      put(926.25, 0x4);
      put(904.25, 0x5);
      put(927.25, 0x6);
      put(920.25, 0x7);
      put(919.25, 0x8);
      put(909.25, 0x9);
      put(918.75, 0xA);
      put(917.75, 0xB);
      put(905.25, 0xC);
      put(904.75, 0xD);
      put(925.25, 0xE);
      put(921.75, 0xF);
      put(914.75, 0x10);
      put(906.75, 0x11);
      put(913.75, 0x12);
      put(922.25, 0x13);
      put(911.25, 0x14);
      put(911.75, 0x15);
      put(903.75, 0x16);
      put(908.75, 0x17);
      put(905.75, 0x18);
      put(912.25, 0x19);
      put(906.25, 0x1A);
      put(917.25, 0x1B);
      put(914.25, 0x1C);
      put(907.25, 0x1D);
      put(918.25, 0x1E);
      put(916.25, 0x1F);
      put(910.25, 0x20);
      put(910.75, 0x21);
      put(907.75, 0x22);
      put(924.75, 0x23);
      put(909.75, 0x24);
      put(919.75, 0x25);
      put(916.75, 0x26);
      put(913.25, 0x27);
      put(923.75, 0x28);
      put(908.25, 0x29);
      put(925.75, 0x2A);
      put(912.75, 0x2B);
      put(924.25, 0x2C);
      put(921.25, 0x2D);
      put(920.75, 0x2E);
      put(922.75, 0x2F);
      put(902.75, 0x30);
      put(923.25, 0x31);
    }
  };
}
