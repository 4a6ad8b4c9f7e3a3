/*
 * Maps the device generation, V2 as 0 and V3 as 1, to its code and back; other codes return null.
 */
package JW.UHF;

/**
 * 设备版本
 * 
 */
public enum ReaderVersion {

	/**
	 * 第二代设备
	 */
	V2(0x00),
	/**
	 * 第三代设备
	 */
	V3(0x01);

	private final int value;

	public int getValue() {
		return value;
	}

	ReaderVersion(int _value) {
		value = _value;
	}

	public static ReaderVersion getValueFromInt(int intValue) {
		for (ReaderVersion value : ReaderVersion.values()) {
			if (value.getValue() == intValue)
				return value;
		}
		return null;
	}

}
