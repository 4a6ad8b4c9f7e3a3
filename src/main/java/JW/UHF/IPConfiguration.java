/*
 * Network settings that init decodes from a reader payload of at least 17 bytes.
 */
package JW.UHF;

/**
 * IP配置
 */
public class IPConfiguration {
	/**
	 * IP地址
	 */
	public String IP;
	/**
	 * 端口
	 */
	public int Port;
	/**
	 * 子网掩码
	 */
	public String SubNet_Mask;
	/**
	 * 网关IP地址
	 */
	public String Gateway;
	/**
	 * DHCP是否开启
	 */
	public boolean Dhcp;

	/**
	 * Layout: bytes 0–3 IP, 4–7 port, 8–11 mask, 12–15 gateway, 16 DHCP flag. Each address byte is
	 * masked with 0xFF, so 0xC0 prints as 192, not -64. Shorter input throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected void init(byte[] data) {
		this.IP = new StringBuilder().append(data[0] & 0xFF).append(".").append(data[1] & 0xFF).append(".")
				.append(data[2] & 0xFF).append(".").append(data[3] & 0xFF).toString();
		byte[] portBytes = new byte[4];
		System.arraycopy(data, 4, portBytes, 0, 4);
		this.Port = Util.ConvertByteToInt(portBytes, false);
		this.SubNet_Mask = new StringBuilder().append(data[8] & 0xFF).append(".").append(data[9] & 0xFF).append(".")
				.append(data[10] & 0xFF).append(".").append(data[11] & 0xFF).toString();
		this.Gateway = new StringBuilder().append(data[12] & 0xFF).append(".").append(data[13] & 0xFF).append(".")
				.append(data[14] & 0xFF).append(".").append(data[15] & 0xFF).toString();
		// Only the exact value 0x01 turns DHCP on.
		this.Dhcp = (data[16] & 0xFF) == 0x01;
	}
}
