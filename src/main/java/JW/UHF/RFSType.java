/*
 * Package-private RFS type codes, ETSI 0 and FCC 1, with a lookup that returns null for other
 * codes.
 */
package JW.UHF;

/**
 * 设置或读取模块RFS类型
 */
enum RFSType {

	ETSI(0),

	FCC(1);

	private final int value;

	public int getValue() {
		return value;
	}

	RFSType(int _value) {
		value = _value;
	}

	public static RFSType getValueFromInt(int intValue) {
		for (RFSType value : RFSType.values()) {
			if (value.getValue() == intValue)
				return value;
		}
		return null;
	}

}
