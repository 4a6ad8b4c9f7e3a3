package JW.UHF;

/**
 * RfidSetting fills RSSIValue as a signed 16-bit value divided by 10.
 */
public class RSSIFilter {
	/**
	 * RSSI 过滤是否启用
	 */
	public boolean Enable = false;
	/**
	 * RSSI 过滤值
	 */
	public float RSSIValue = 0;
}
