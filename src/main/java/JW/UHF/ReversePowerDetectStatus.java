/*
 * Maps the reverse-power detection state to its code, ON as 0, OFF as 1 and UnKnown as 99, and
 * back; any other code returns null.
 */
package JW.UHF;

public enum ReversePowerDetectStatus {
	/**
	 * 开启
	 */
	ON(0x00),
	/**
	 * 关闭
	 */
	OFF(0x01),
	/**
	 * 未知
	 */
	UnKnown(99);

	private final int value;

	public int getValue() {
		return value;
	}

	ReversePowerDetectStatus(int _value) {
		value = _value;
	}

	public static ReversePowerDetectStatus getValueFromInt(int intValue) {
		for (ReversePowerDetectStatus value : ReversePowerDetectStatus.values()) {
			if (value.getValue() == intValue)
				return value;
		}
		return null;
	}

}
