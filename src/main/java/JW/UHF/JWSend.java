/*
 * Builds an outgoing frame by placing the packet type's code byte in front of the payload.
 */
package JW.UHF;

public class JWSend implements ISend {

    /**
     * 组合数据发送
     */
    public byte[] Assemble(PacketType pt, byte[] data) {
        byte[] sendData = new byte[data.length + 1];
        sendData[0] = (byte) pt.getValue();
        System.arraycopy(data, 0, sendData, 1, data.length);
        return sendData;
    }
}
