/*
 * Turns a raw byte stream from the client into decoded reader responses. ProcessData appends
 * received bytes to the shared MemoryStream pcs, and a thread started by the constructor cuts
 * frames out of it. Each frame has two 0xFF header bytes, a reserved byte, a length byte, that
 * many payload bytes and a checksum byte. A frame with a matching checksum and a known PacketType
 * code as its first payload byte is either passed whole to the reader in command mode or decoded
 * by ParsePacket. Decoding sets reader.result, stores data or fires events, and wakes waiting
 * callers. The thread runs while client.IsAlive() and closes pcs when it ends.
 */
package JW.UHF;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LinuxEParsePacket implements IParsePacket {

    private IClient client;
    /**
     * Shared between ProcessData, which writes to it, and the LoopProcessData thread, which reads
     * from it.
     */
    private MemoryStream pcs;
    private JWReader reader;
    private Thread ProcessThread = null;
    /**
     * Maps each PacketType name to its code; only its values are used, to check whether a
     * payload's first byte is a known type.
     */
    private Map<String, Integer> packetDic;

    private static Map<String, Integer> EnumToMap() {
        Map<String, Integer> listItems = new HashMap<String, Integer>();

        for (PacketType pt : PacketType.values()) {
            listItems.put(pt.toString(), pt.getValue());
        }
        return listItems;
    }

    /**
     * The processing thread starts here, so pcs and the other fields are assigned before start()
     * and the thread can use them at once.
     */
    public LinuxEParsePacket(IClient _client, JWReader _reader){
        pcs = new MemoryStream();
        packetDic = EnumToMap();
        client=_client;
        reader=_reader;
        ProcessThread = new Thread(new LinuxEParsePacket.LoopProcessData());
        ProcessThread.setName("Process Thread");
        ProcessThread.start();
    }

    @Override
    public void ProcessData() {
        // A null receive is ignored, so nothing is appended to the stream.
        byte[] receivedData = client.Receive();
        if(receivedData==null)
        {
            return;
        }
        pcs.write(receivedData);
    }
    
    /**
     * Only logs the bad payload as hex with its length; the reader's state is not changed.
     */
    private void ErrorProcess(byte[] payload) {
        if(SDKLog.IsEnable(SDKLog.LoggerLevel.isErrorEnabled)) {
            SDKLog.Error("{0}Inner Error Packet:{1},Length={2}",reader.LogHeader, Util.ToHexString(payload), payload.length);
        }
    }

    /**
     * Gets a checksum-verified payload: byte 0 is the packet type, byte 1 the inner length, and
     * bytes 2 and 3 usually a status code pair.
     */
    private void ParsePacket(byte[] packetData) {
        if(SDKLog.IsEnable(SDKLog.LoggerLevel.isDebugEnabled)){
            SDKLog.Debug("{0}Receive:{1}", reader.LogHeader, Util.ToHexString(packetData));
        }
        // In command mode the payload goes to the reader undecoded.
        if (reader.runningMode == RunningMode.COMMAND) {
            reader.FireCommandResponseEvent(packetData);
            return;
        }
        if(packetData.length<3)
        {
            return;
        }
        // Masking with 0xFF reads the bytes as unsigned, so codes such as 0xF0 compare as 240 and
        // not as a negative number.
        int packetType = (packetData[0] & 0xFF);
        int packetLength = packetData[1] & 0xff;
        PacketType pt = PacketType.getValueFromInt(packetType);
        if (pt == PacketType.HEART_PACK) {
            // Status 0xFF 0x00 on a heartbeat means the module is closed, so the inventory waiter
            // and the general waiter are both woken before the error is raised.
            if (packetData[2] == (byte) 0xFF && packetData[3] == 0x00) {
                reader.result = Result.Module_Is_Closed;
                reader.WakeUpInventory();
                reader.WakeUp();
                reader.FireReaderErrorEvent();
                reader.NoticeKeepAliveEnd();
            } else {
                reader.FireKeepAlive();
                reader.NoticeKeepAliveEnd();
            }
            return;
        }
        // An inner length of 2 means the payload holds only the status pair, so it is mapped to a
        // Result; for example 0x03 0x09 and 0x03 0x36 both give Reverse_Power_Too_Hign. Any pair
        // not listed gives Unknown_Exception and fires an error event.
        if (packetLength == 2) {
            int firstRespCode = packetData[2] & 0xff;
            int lastRespCode = packetData[3] & 0xff;
            if (firstRespCode == 0x00 && lastRespCode == 0x00) {
                //Operate OK
                reader.result = Result.OK;
            } else if (firstRespCode == 0x00 && lastRespCode == 0x14) {
                reader.result = Result.Antenna_Not_Configure;
                reader.FireReaderErrorEvent();
            } else if (firstRespCode == 0xF0 && lastRespCode == 0x00) {
                //Stop OK
                reader.result = Result.OK;
            } else if (firstRespCode == 0xFF && lastRespCode == 0x00) {
                reader.result = Result.Module_Is_Closed;
                reader.FireReaderErrorEvent();
            } else if (firstRespCode == 0xFF && lastRespCode == 0xFE) {
                reader.result = Result.Module_Is_Busy;
                reader.FireReaderErrorEvent();
            } else if (firstRespCode == 0x03 && lastRespCode == 0x09) {
                reader.result = Result.Reverse_Power_Too_Hign;
                reader.FireReaderErrorEvent();
            } else if (firstRespCode == 0x03 && lastRespCode == 0x36) {
                reader.result = Result.Reverse_Power_Too_Hign;
                reader.FireReaderErrorEvent();
            } else {
                reader.result = Result.Unknown_Exception;
                reader.FireReaderErrorEvent();
            }
            // Which waiter is woken depends on the type: inventory start and group read wake the
            // inventory waiter, stop wakes both waiters, and all other types wake the general one.
            switch (pt) {
                case GROUP_READ_DATA:
                case START_INVENTORY:
                    reader.WakeUpInventory();
                    break;
                case STOP_INVENTORY:
                    reader.WakeUpInventory();
                    reader.WakeUp();
                    break;
                default:
                    reader.WakeUp();
            }
        } else {
            switch (pt) {
                case READ_MAC_REGISTER:
                case READ_OEM_REGISTER:
                case GET_DWELL_TIME:
                case READ_STORAGE_BLOCK_DATA:
                case GET_STORAGE_BLOCK_COUNT:
                case GET_STORAGE_BLOCK_SIZE:
                case READ_DATA:
                case READ_DATA_WITH_PASSWORD:
                case GET_PROFILE:
                    // The data follows type, length and the two status bytes, so packetLength
                    // minus 2 bytes are copied from offset 4; for example packetLength 6 copies
                    // the four bytes at offsets 4 to 7 and stores them as a hex string.
                    byte[] readData = new byte[packetLength - 2];
                    System.arraycopy(packetData, 4, readData, 0, readData.length);
                    reader.result = Result.OK;
                    reader.SetReadData(Util.ToHexString(readData));
                    break;
                case SET_GPIO:
                    GPIEvent gpiEvent = new GPIEvent(packetData);
                    reader.FireGPIEvent(gpiEvent);
                    break;
                case GET_MODEL_CONFIGURATION:
                    // Unlike the read cases, this copies packetLength bytes from offset 2, so the
                    // status bytes are kept at the front of the stored data.
                    byte[] modelData = new byte[packetLength];
                    System.arraycopy(packetData, 2, modelData, 0, modelData.length);
                    reader.result = Result.OK;
                    reader.SetModelConfiguration(modelData);
                    break;
                case GET_FIRMWARE_INFO:
                case GET_UHF_MODULE_INFO:
                    reader.result = Result.OK;
                    reader.SetFirmwareInfo(packetData);
                    break;
                case GET_OPTIMAL_CHANNEL:
                case TEST_CHANNEL:
                    // Only a 00 00 status is decoded; any other status leaves reader.result
                    // unchanged and wakes no one.
                    if (packetData[2] == 0x00 && packetData[3] == 0x00) {
                        ArrayList<Integer> li = new ArrayList<Integer>();
                        byte[] frequency_mask0 = new byte[4];
                        System.arraycopy(packetData, 4, frequency_mask0, 0, 4);
                        // Each set bit of the first mask marks a channel from 0 to 31; for example
                        // a mask value of 5 has bits 0 and 2 set and yields channels 0 and 2.
                        int frequency_mask0_value = Util.ConvertByteToInt(frequency_mask0, true);
                        for (int i = 0; i < 32; i++) {
                            int channel = (frequency_mask0_value >> i) & 1;
                            if (channel == 1) {
                                li.add(i);
                            }
                        }
                        byte[] frequency_mask1 = new byte[4];
                        System.arraycopy(packetData, 8, frequency_mask1, 0, 4);
                        int frequency_mask1_value = Util.ConvertByteToInt(frequency_mask1, true);
                        // Only the low 18 bits of the second mask are read, and they are offset by
                        // 32, so bit 1 gives channel 33 and the highest channel is 49.
                        for (int i = 0; i < 18; i++) {
                            int channel = (frequency_mask1_value >> i) & 1;
                            if (channel == 1) {
                                li.add(i + 32);
                            }
                        }
                        reader.result = Result.OK;
                        reader.SetOptimalChannel(li);
                    }
                    break;
                case GROUP_READ_DATA:
                    TagsEventArgs tagArgs =  new TagsEventArgs(packetData, 1);
                    reader.result = Result.OK;
                    reader.FireTagEvent(tagArgs);
                    break;
                case FAST_READ:
                    // Byte 5 is the EPC length, and the copy includes that length byte itself,
                    // hence the +1; for example a value of 12 copies 13 bytes from offsets 5 to
                    // 17.
                    byte[] epcData = new byte[packetData[5] + 1];
                    System.arraycopy(packetData, 5, epcData, 0, epcData.length);
                    TagsEventArgs epcTagArgs = new TagsEventArgs(epcData);
                    Tag tag = epcTagArgs.tag;
                    // The length of the extra data sits 7 bytes after the EPC length byte; with a
                    // value of 12 it is read at offset 19, and if it holds 6, then 4 bytes are
                    // copied starting at offset 22.
                    int position = packetData[5] + 7;
                    int dataLength = packetData[position];
                    byte[] otherData = new byte[dataLength - 2];
                    System.arraycopy(packetData, position+3, otherData, 0, otherData.length);
                    tag.DATA = Util.ToHexString(otherData);
                    reader.result = Result.OK;
                    reader.SetFastReadData(tag);
                    break;
                case CHECK_ANTENNA_CONNECTED:
                    // Four antenna status bytes at offsets 4 to 7 are appended in order;
                    // reader.result is not set in this case.
                    reader.AntennaCheckResult.add(packetData[4] & 0xFF);
                    reader.AntennaCheckResult.add(packetData[5] & 0xFF);
                    reader.AntennaCheckResult.add(packetData[6] & 0xFF);
                    reader.AntennaCheckResult.add(packetData[7] & 0xFF);
                    reader.WakeUp();
                    break;
                case CHANNEL_FORWARD_REVERSE_RESPONSE:
                    ChannelTestEvent cte = new ChannelTestEvent(packetData);
                    reader.FireChannelResponseEvent(cte);
                    break;
                case GET_SIGNAL_THRESHOLD:
                    byte[] thresholdBytes = new byte[2];
                    // The two bytes are read as one unsigned 16-bit number, high byte first,
                    // through their hex text; for example 0x01 0x2C gives 300, stored as a decimal
                    // string.
                    System.arraycopy(packetData, 4, thresholdBytes, 0, 2);
                    String thresholdStr = Util.ToHexString(thresholdBytes);
                    reader.result = Result.OK;
                    reader.SetReadData(String.valueOf(Integer.parseInt(thresholdStr, 16)));
                    break;
                case GET_DEFAULT_WRITE_FREQUENCY:
                    // The unsigned byte at offset 4 is stored as decimal text, so 0xC8 becomes
                    // "200".
                    int frequency = (packetData[4] & 0xFF);
                    reader.result = Result.OK;
                    reader.SetReadData(String.valueOf(frequency));
                    break;
                case GET_IP_CONFIGURATION:
                    byte[] ipData = new byte[packetLength];
                    System.arraycopy(packetData, 2, ipData, 0, ipData.length);
                    reader.result = Result.OK;
                    reader.SetIPConfiguration(ipData);
                    break;
                case GET_MODEL_PRODUCT_INFO:
                    reader.result = Result.OK;
                    reader.SetProductInfo(Util.ToHexString(packetData));
                    break;
                case START_INVENTORY:
                    // Only the type byte is dropped; the inner length and everything after it go
                    // to TagsEventArgs.
                    byte[] tagData = new byte[packetData.length - 1];
                    System.arraycopy(packetData, 1, tagData, 0, tagData.length);
                    TagsEventArgs args = new TagsEventArgs(tagData);
                    reader.result = Result.OK;
                    reader.FireTagEvent(args);
                    break;
            }
	    }
    }

    /**
     * Frame reader run by ProcessThread; each pass builds a new innerStream so that a whole frame
     * can be logged or passed on in command mode.
     */
    class LoopProcessData implements Runnable {
        @Override
        public void run() {
            while (client.IsAlive()) {
                ByteArrayOutputStream innerStream = new ByteArrayOutputStream();
                try {
                    // Waits until the two headers, the reserved byte and the length byte are
                    // buffered, polling every 10 ms.
                    if (pcs.avaliable() < 4) {
                        Thread.sleep(10);
                        continue;
                    }
                    // 1.
                    // Check first header is 0xFF or not?
                    int readBytes = pcs.read();
                    // A wrong header byte is discarded and the loop starts over, so the reader
                    // moves forward one byte at a time until it finds 0xFF 0xFF again.
                    if (readBytes != 0xFF) {
                        SDKLog.Error("{0}Outer First Packet Header Error,First Header {1}",reader.LogHeader, readBytes);
                        innerStream.close();
                        continue;
                    }
                    innerStream.write(readBytes);

                    //check second header is 0xFF or not?
                    readBytes = pcs.read();
                    if (readBytes != 0xFF) {
                        SDKLog.Error("{0}Outer Second Packet Header Error,Second Header {1}",reader.LogHeader, readBytes);
                        innerStream.close();
                        continue;
                    }
                    innerStream.write(readBytes);

                    // 2.
                    int reservedBytes = pcs.read();
                    innerStream.write(reservedBytes);

                    int packetLen = pcs.read();
                    innerStream.write(packetLen);

                    // 3. avaliable length is data length plus CRC
                    while (true) {
                        // Waits for packetLen payload bytes plus one checksum byte.
                        if ((pcs.avaliable()) < (packetLen + 1)) {
                            if (client.IsAlive())
                            {
                                Thread.sleep(10);
                            }
                            else
                            {
                                innerStream.close();
                                break;
                            }
                        }
                        else
                        {
                            break;
                        }
                    }

                    byte[] payload = new byte[packetLen];
                    pcs.read(payload);
                    innerStream.write(payload, 0, packetLen);

                    // check sum
                    int crc = pcs.read();
                    innerStream.write(crc);
                    innerStream.flush();

                    // The expected checksum is Util.Checksum of the payload XORed with the length
                    // and reserved bytes, cut to 8 bits; on a mismatch the whole frame is logged
                    // and dropped.
                    if (crc != ((Util.Checksum(payload) ^ packetLen ^ reservedBytes) & 0xFF)) {
                        SDKLog.Error("{0}CRC Check Error,Current Data:{1}", reader.LogHeader, Util.ToHexString(innerStream.toByteArray()));
                        innerStream.close();
                        continue;
                    }

                    // 4. check packet type with inner data packet type.
                    if (packetDic.containsValue(payload[0] & 0xFF)) {
                        byte[] data = innerStream.toByteArray();
                        if(SDKLog.IsEnable(SDKLog.LoggerLevel.isDebugEnabled)){SDKLog.Debug("{0}{1}",reader.LogHeader, Util.ToHexString(data));}
                        // In command mode the whole frame, from the headers through the checksum,
                        // goes to the reader, not just the payload.
                        if (reader.runningMode == RunningMode.COMMAND) {
                            reader.FireCommandResponseEvent(data);
                            continue;
                        }
                        ParsePacket(payload);
                    } else {
                        SDKLog.Error("{0}Inner Packet Header Error,",reader.LogHeader);
                        ErrorProcess(payload);
                        innerStream.close();
                    }
                } catch (Exception ex) {
                    // Any exception is logged and the loop goes on with the next frame while the
                    // client stays alive.
                    SDKLog.Error("Package Process Exception:", ex);
                }
            }
            // Reached only once the client is no longer alive.
            pcs.close();
        }
    }
}
