/*
 * Output levels coded 0 and 1; getValueFromInt returns null for any other code, such as 2.
 */
package JW.UHF;

public enum GPOTriggerValue {

	Low(0x0), Hign(0x1);

	private final int value;

	public int getValue() {
		return value;
	}

	GPOTriggerValue(int _value) {
		value = _value;
	}

	public static GPOTriggerValue getValueFromInt(int code) {
		for (GPOTriggerValue value : GPOTriggerValue.values()) {
			if (value.getValue() == code) {
				return value;
			}
		}
		return null;
	}
}
