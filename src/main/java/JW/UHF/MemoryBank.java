/*
 * Maps each tag memory bank to its integer code and back by scanning the constants in order.
 */
package JW.UHF;

/**
 * 内存区域
 * 
 */
public enum MemoryBank {
	/**
	 * 保留区
	 */
	RESERVED(0x00),
	/**
	 * EPC区
	 */
	EPC(0x01),
	/**
	 * TID区
	 */
	TID(0x02),
	/**
	 * 用户区
	 */
	USER(0x03);

	private final int value;

	public int getValue() {
		return value;
	}

	MemoryBank(int _value) {
		value = _value;
	}

	public static MemoryBank getValueFromInt(int intValue) {
		for (MemoryBank value : MemoryBank.values()) {
			if (value.getValue() == intValue)
				return value;
		}
		// An unknown code returns null, so callers must check the result.
		return null;
	}

}
