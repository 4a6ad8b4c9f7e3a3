package JW.UHF;

/**
 * 频率地区代码
 */
public enum RegionList {
	/**
	 * 北美 [902.75-927.25]MHz 50个频点等间距分布，间隔 500KHz，频点号为 0 至 49；
	 */
	FCC(0),
	/**
	 * 中国 [920.125-924.875]MHz 16个频点等间距分布，间隔 250KHz，频点号为 0 至 15；
	 */
	CCC(1),
	/**
	 * 欧洲 [865.1-867.9]MHz 16个频点等间距分布，间隔 200KHz，频点号为 0 至 15。
	 */
	NCC(2);

	private final int value;

	public int getValue() {
		return value;
	}

	RegionList(int _value) {
		value = _value;
	}

	/**
	 * Maps the region byte of a settings packet. Codes other than 0, 1 and 2 give null.
	 */
	public static RegionList getValueFromInt(int intValue) {
		for (RegionList value : RegionList.values()) {
			if (value.getValue() == intValue)
				return value;
		}
		return null;
	}
}
