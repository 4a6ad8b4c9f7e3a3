/*
 * Two-way lookup between the reader's 50 channel indexes, 0x00 to 0x31, and frequencies from
 * 902.75 to 927.25 in steps of 0.5. Index order does not follow frequency: 0x0 is 915.75 while 0x2
 * is 903.25, so neither value can be computed from the other.
 */
package JW.UHF;

import java.util.HashMap;
import java.util.Map;

class ChannelUtil {

  /**
   * Keyed by channel index; ChannelTestEvent unboxes the lookup, so an index outside 0x00–0x31
   * ends in a NullPointerException there. The map is public and mutable, and a put here leaves
   * FrequencyToChannel and Constants.Channels unchanged.
   */
  public static Map<Integer, Double> ChannelToFrequency = new HashMap<Integer, Double>() {
    {
      // Example: 0x7 gives 920.25, and FrequencyToChannel maps 920.25 back to 0x7.
      put(0x0, 915.75);
      put(0x1, 915.25);
      put(0x2, 903.25);
      put(0x3, 926.75);
      put(0x4, 926.25);
      put(0x5, 904.25);
      put(0x6, 927.25);
      put(0x7, 920.25);
      put(0x8, 919.25);
      put(0x9, 909.25);
      put(0xA, 918.75);
      put(0xB, 917.75);
      put(0xC, 905.25);
      put(0xD, 904.75);
      put(0xE, 925.25);
      put(0xF, 921.75);
      put(0x10, 914.75);
      put(0x11, 906.75);
      put(0x12, 913.75);
      put(0x13, 922.25);
      put(0x14, 911.25);
      put(0x15, 911.75);
      put(0x16, 903.75);
      put(0x17, 908.75);
      put(0x18, 905.75);
      put(0x19, 912.25);
      put(0x1A, 906.25);
      put(0x1B, 917.25);
      put(0x1C, 914.25);
      put(0x1D, 907.25);
      put(0x1E, 918.25);
      put(0x1F, 916.25);
      put(0x20, 910.25);
      put(0x21, 910.75);
      put(0x22, 907.75);
      put(0x23, 924.75);
      put(0x24, 909.75);
      put(0x25, 919.75);
      put(0x26, 916.75);
      put(0x27, 913.25);
      put(0x28, 923.75);
      put(0x29, 908.25);
      put(0x2A, 925.75);
      put(0x2B, 912.75);
      put(0x2C, 924.25);
      put(0x2D, 921.25);
      put(0x2E, 920.75);
      put(0x2F, 922.75);
      put(0x30, 902.75);
      put(0x31, 923.25);
    }
  };

  /**
   * Exact inverse of ChannelToFrequency; Constants.Channels holds the same pairs, so all three
   * must change together. Double keys match only identical values: 915.75 finds 0x0, but a
   * computed 915.7500001 returns null.
   */
  public static Map<Double, Integer> FrequencyToChannel = new HashMap<Double, Integer>() {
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
