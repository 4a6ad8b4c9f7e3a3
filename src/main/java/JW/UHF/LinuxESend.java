/*
 * Builds an outgoing frame: 0xFF 0xFF, a zero byte, a length byte equal to the data length plus
 * one, the type code, the data, and a checksum byte.
 */
package JW.UHF;

public class LinuxESend implements ISend {

    @Override
    public byte[] Assemble(PacketType pt, byte[] data) {
        byte[] sendData = new byte[data.length + 6];
        sendData[0] = (byte) 0xff;
        sendData[1] = (byte) 0xff;
        sendData[2] = (byte) 0x00;
        sendData[3] = (byte) (data.length + 1);
        sendData[4] = (byte) pt.getValue();
        sendData[sendData.length - 1] = (byte) 0x00;
        System.arraycopy(data, 0, sendData, 5, data.length);
        // Checksum is taken over the whole frame while its last byte is still zero; for example 2
        // data bytes give an 8-byte frame.
        sendData[sendData.length - 1] = Util.Checksum(sendData);

        return sendData;
    }
}
