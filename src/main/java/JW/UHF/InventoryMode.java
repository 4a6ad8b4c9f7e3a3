/*
 * Inventory modes: Continue is code 0 and OnlyOne is code 1; getValueFromInt returns null for any
 * other code.
 */
package JW.UHF;

public enum InventoryMode {

  Continue(0x0), OnlyOne(0x1);

  private final int value;

  public int getValue() {
    return value;
  }

  InventoryMode(int _value) {
    value = _value;
  }

  public static InventoryMode getValueFromInt(int code) {
    for (InventoryMode value : InventoryMode.values()) {
      if (value.getValue() == code) {
        return value;
      }
    }
    return null;
  }
}
