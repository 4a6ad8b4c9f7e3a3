/*
 * Tag count mode with integer codes 0 and 1.
 */
package JW.UHF;

public enum TagMode {
	More(0), One(1);

	private final int value;

	public int getValue() {
		return value;
	}

	TagMode(int _value) {
		value = _value;
	}

	/**
	 * Returns null for any other code.
	 */
	public static TagMode getValueFromInt(int intValue) {
		for (TagMode value : TagMode.values()) {
			if (value.getValue() == intValue)
				return value;
		}
		return null;
	}

}
