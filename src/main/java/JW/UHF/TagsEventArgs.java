/*
 * Decodes reader reports into a Tag or an error code. A marker of 0x02 means error: the rest
 * becomes errorCode in hex and tag is null. Otherwise errorCode is "0000". A tag record yields
 * port, RSSI and EPC, and the longer report adds a DATA block. Each read is guarded by checkRange,
 * which throws IllegalArgumentException on short input.
 */
package JW.UHF;

/**
 * Event Arguments for Tag.
 * 
 *
 */
public class TagsEventArgs {
	/**
	 * Tag Instance.
	 */
	public Tag tag;

	public String errorCode;

	protected TagsEventArgs(byte[] packetData, int packetSize) {
		checkRange(packetData, 0, 2);
		int size = packetData[1];
		if (size == 0x02) {
			byte[] bData = new byte[packetData.length - 2];
			System.arraycopy(packetData, 2, bData, 0, bData.length);
			tag = null;
			this.errorCode = Util.ToHexString(bData);
		} else {
			// packetData[5] counts the port, RSSI and EPC bytes that follow. For example, 15 gives
			// a 16-byte record of length, port, 2 RSSI and 12 EPC bytes. The DATA length is then
			// read at index 15 + 7 = 22, and the data starts at 25.
			checkRange(packetData, 5, 1);
			int epcLen = packetData[5] & 0xFF;
			checkRange(packetData, 5, epcLen + 1);
			byte[] epcData = new byte[epcLen + 1];
			System.arraycopy(packetData, 5, epcData, 0, epcData.length);
			TagsEventArgs args = new TagsEventArgs(epcData);
			tag = args.tag;
			
			int index = epcLen + 7;
			checkRange(packetData, index, 1);
			int len = packetData[index] & 0xFF;
			if (len < 2) {
				throw new IllegalArgumentException("Malformed tag packet");
			}
			checkRange(packetData, index + 3, len - 2);
			byte[] bData = new byte[len - 2];
			System.arraycopy(packetData, index + 3, bData, 0, bData.length);
			
			
			tag.DATA = Util.ToHexString(bData);
			this.errorCode = "0000";
		}
		

	}

	protected TagsEventArgs(byte[] packetData) {
		this.tag = new Tag();
		checkRange(packetData, 0, 1);
		int size = packetData[0];
		byte[] tagData = new byte[packetData.length - 1];
		System.arraycopy(packetData, 1, tagData, 0, tagData.length);
		if (size == 0x02) {
			tag = null;
			errorCode = Util.ToHexString(tagData);
		} else {
			errorCode = "0000";
			checkRange(tagData, 0, 3);
			tag.PORT = tagData[0];

			byte[] bRSSI = new byte[2];
			System.arraycopy(tagData, 1, bRSSI, 0, bRSSI.length);
			String rssi = Util.ToHexString(bRSSI);
			// Example: bytes FF 9C read as 0xFF9C, cast to short -100, giving -10.0.
			tag.RSSI = (short) ((Integer.valueOf(rssi, 16)) & 0xFFFF) / 10.0f;

			byte[] bDataArray = new byte[tagData.length - 3];
			System.arraycopy(tagData, 3, bDataArray, 0, bDataArray.length);
			tag.EPC = Util.ToHexString(bDataArray);
		}
	}

	private static void checkRange(byte[] data, int offset, int length) {
		if (data == null || offset < 0 || length < 0 || offset > data.length - length) {
			throw new IllegalArgumentException("Malformed tag packet");
		}
	}
}
