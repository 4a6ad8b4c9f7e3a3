/*
 * Selects the public or private protocol by code 0 or 1; getValueFromInt returns null for any
 * other code.
 */
package JW.UHF;

/**
 *私有协议
 */
public enum QT {
	/**
	 * 公共
	 */
	PUBLIC(0x00),
	/**
	 * 私有
	 */
	PRIVATE(0x01);

	private final int value;

	public int getValue() {
		return value;
	}

	QT(int _value) {
		value = _value;
	}

	public static QT getValueFromInt(int intValue) {
		for (QT value : QT.values()) {
			if (value.getValue() == intValue)
				return value;
		}
		return null;
	}
}
