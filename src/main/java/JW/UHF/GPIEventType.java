/*
 * GPI event kinds coded 0 to 3; getValueFromInt maps a code back to its constant and returns null
 * for any other value.
 */
package JW.UHF;

public enum GPIEventType {

  Start_Inventory(0x0),
  Stop_Inventory(0x1),
  Hign_Slow(0x2),
  Slow_Hign(0x3);
  private final int value;

  public int getValue() {
    return value;
  }

  GPIEventType(int _value) {
    value = _value;
  }

  public static GPIEventType getValueFromInt(int code) {
    for (GPIEventType value : GPIEventType.values()) {
      if (value.getValue() == code) {
        return value;
      }
    }
    return null;
  }
}
