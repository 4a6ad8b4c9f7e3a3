/*
 * Input trigger modes coded 0 to 4; getValueFromInt returns null outside that range. GPIEvent sets
 * only Inventory and Input.
 */
package JW.UHF;

public enum GPITriggerValue {
	None(0x0), Inventory(0x1), Input(0x2), Hign(0x3), Slow(0x4);

	private final int value;

	public int getValue() {
		return value;
	}

	GPITriggerValue(int _value) {
		value = _value;
	}

	public static GPITriggerValue getValueFromInt(int code) {
		for (GPITriggerValue value : GPITriggerValue.values()) {
			if (value.getValue() == code) {
				return value;
			}
		}
		return null;
	}
}
