/*
 * Chip model codes; getValueFromInt returns null for unlisted codes, and UnKnown comes back only
 * for 0x63 itself.
 */
package JW.UHF;

public enum ChipType {

  R500(0x0), 
  R1000(0x1),
  R2000(0x2),
  M100(0x3), 
  UnKnown(0x63);
  
  private final int value;
  public int getValue() {return value;}
  ChipType(int _value){value = _value;}

  public static ChipType getValueFromInt(int code) {
    for (ChipType value : ChipType.values()) {
      if (value.getValue() == code) {
        return value;
      }
    }
    return null;
  }
}
