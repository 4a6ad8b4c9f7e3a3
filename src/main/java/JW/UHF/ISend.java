package JW.UHF;

/**
 * 发送接口
 */
public interface ISend {
	
	/**
	 * 组装发送数据
	 */
	byte[] Assemble(PacketType packetType, byte[] data);
}
