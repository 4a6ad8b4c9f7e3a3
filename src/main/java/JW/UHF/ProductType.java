/*
 * Maps the reader series to its numeric code and back by a linear search; an unmatched code
 * returns null, not UNKNOWN.
 */
package JW.UHF;

/**
 * 模块类型
 */
public enum ProductType {
	/**
	 * E系列
	 */
	E(0x00),
	/**
	 * R_U系列
	 */
	R_U(0x01),
	/**
	 * L系列
	 */
	L(2),
	/**
	 * 未知
	 */
	UNKNOWN(99);

	private final int value;

	public int getValue() {
		return value;
	}

	ProductType(int _value) {
		value = _value;
	}

	public static ProductType getValueFromInt(int intValue) {
		for (ProductType value : ProductType.values()) {
			if (value.getValue() == intValue)
				return value;
		}
		return null;
	}
}
