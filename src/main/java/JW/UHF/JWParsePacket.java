/*
 * Collects bytes from the client into one fixed buffer, cuts them into frames and hands each frame
 * to the reader. A frame is a known packet-type byte, then a length byte, then that many payload
 * bytes. ProcessData appends each received chunk and calls loopProcessData, which takes complete
 * frames off the front one at a time and passes them to ParsePacket. uart_receivebuffer and
 * uart_bufferlength are the state these methods share. An overflow, an unknown type byte or an
 * exception while parsing goes to ErrorProcess, which reports a parse error to the reader and
 * throws away every buffered byte.
 */
package JW.UHF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 超高频数据包解析类
 */

class JWParsePacket implements IParsePacket {

    /**
     * Holds received bytes not yet consumed; unconsumed data always starts at index 0 and spans
     * uart_bufferlength bytes, because consumed frames are shifted out.
     */
    private byte[] uart_receivebuffer = new byte[Constants.Max_Buffer];
    private int uart_bufferlength = 0;
    private IClient client;
    private JWReader reader;
    /**
     * Maps each packet type's name to its code; only the values are consulted, to accept or reject
     * a frame's first byte.
     */
    private Map<String, Integer> packetDic;
    
    /**
     * The client supplies raw bytes through Receive and ClearReceiveBuffer, while the reader
     * receives every result, event and wake-up.
     */
    public JWParsePacket(IClient _client, JWReader _reader) {
        packetDic = EnumToMap();
        client = _client;
        reader = _reader;

    }

    private static Map<String, Integer> EnumToMap() {
        Map<String, Integer> listItems = new HashMap<String, Integer>();
        PacketType[] pts = PacketType.values();
        for (PacketType pt : pts) {
            listItems.put(pt.toString(), pt.getValue());
        }
        return listItems;
    }

    public void ProcessData() {
        byte[] receivedData = client.Receive();
        if (receivedData == null) {
            return;
        }
        // A chunk that does not fit in the remaining space is not copied in part; it is dropped
        // along with everything already buffered.
        if (receivedData.length > uart_receivebuffer.length - uart_bufferlength) {
            SDKLog.Error("{0}Packet Buffer Overflow", reader.LogHeader);
            ErrorProcess();
            return;
        }

        System.arraycopy(receivedData, 0, uart_receivebuffer, uart_bufferlength, receivedData.length);
        uart_bufferlength += receivedData.length;
        // Two bytes are the minimum needed to read a frame's type and length.
        if (uart_bufferlength >= 2) {
            loopProcessData();
        }
    }

    private void loopProcessData() {
        int len;
        if (packetDic.containsValue(uart_receivebuffer[0] & 0xff)) {
            // The frame length counts the type and length bytes, so a length byte of 5 means a
            // 7-byte frame.
            len = (uart_receivebuffer[1] & 0xff) + 2;
            // An incomplete frame is left in place until a later ProcessData call brings the rest.
            if (uart_bufferlength >= len) {
                byte[] mydata = new byte[len];
                System.arraycopy(uart_receivebuffer, 0, mydata, 0, len);
                uart_bufferlength -= len;

                try {
                    ParsePacket(mydata);
                } catch (Exception ex) {
                    SDKLog.Error("{0}Packet Process Error:", ex, reader.LogHeader);
                    ErrorProcess();
                    return;
                }

                if (uart_bufferlength > 0) {
                    // Moves the remaining bytes down so the next frame's header sits at indexes 0
                    // and 1 again.
                    System.arraycopy(uart_receivebuffer, len, uart_receivebuffer, 0, uart_bufferlength);
                }
                if (uart_bufferlength >= 2) {
                    // Recurses once per complete frame, so many frames buffered together deepen
                    // the call stack.
                    loopProcessData();
                }
            }
        } else {
            // With an unknown first byte the frame boundary is lost, and there is no
            // resynchronisation: the whole buffer is discarded.
            SDKLog.Error("{0}Packet Header Error", reader.LogHeader);
            ErrorProcess();
        }
    }

    /**
     * Pads the dump copy to an even length with one trailing zero byte when needed, logs it, then
     * stops inventory, sets the parse-error result and wakes both the general and the inventory
     * waiters so blocked callers return before both buffers are emptied.
     */
    private void ErrorProcess() {
        byte[] data = null;
        if (uart_bufferlength % 2 == 0) {
            data = new byte[uart_bufferlength];
        } else {
            data = new byte[uart_bufferlength + 1];
        }
        System.arraycopy(uart_receivebuffer, 0, data, 0, uart_bufferlength);

        if (SDKLog.IsEnable(SDKLog.LoggerLevel.isErrorEnabled)) {
            SDKLog.Error("{0}Error Packet:{1},Length={2}", reader.LogHeader, Util.ToHexString(data), uart_bufferlength);
        }

        reader.RFID_Stop_Inventory();
        reader.result = Result.Parse_Packet_Data_Error;
        reader.FireReaderErrorEvent();
        reader.WakeUp();
        reader.WakeUpInventory();
        uart_bufferlength = 0;
        client.ClearReceiveBuffer();
    }

    private void ParsePacket(byte[] packetData) {
        if (SDKLog.IsEnable(SDKLog.LoggerLevel.isDebugEnabled)) {
            SDKLog.Debug("{0}Receive:{1}", reader.LogHeader, Util.ToHexString(packetData));
        }
        // In command mode every frame is forwarded raw, without any of the interpretation below.
        if (reader.runningMode == RunningMode.COMMAND) {
            reader.FireCommandResponseEvent(packetData);
            return;
        }

        if (packetData.length < 3) {
            return;
        }

        // Both header bytes are masked to unsigned values, so codes and lengths range over 0 to
        // 255.
        int packetType = packetData[0] & 0xff;
        int packetLength = packetData[1] & 0xff;

        PacketType pt = PacketType.getValueFromInt(packetType);
        // A heartbeat whose bytes 2 and 3 are 0xFF and 0x00 reports a closed module; any other
        // heartbeat is a normal keep-alive, and both paths signal that the keep-alive exchange
        // ended.
        if (pt == PacketType.HEART_PACK) {
            if (packetData[2] == (byte) 0xff && packetData[3] == 0x00) {
                reader.result = Result.Module_Is_Closed;
                reader.WakeUpInventory();
                reader.WakeUp();

                reader.FireReaderErrorEvent();
                reader.NoticeKeepAliveEnd();
                return;
            }
            reader.FireKeepAlive();
            reader.NoticeKeepAliveEnd();
            return;
        }

        // A payload of exactly two bytes is a status code at indexes 2 and 3: (0,0) and (240,0)
        // mean OK, (0,20) antenna not configured, (255,0) closed, (255,254) busy, (3,9) or (3,54)
        // reverse power, and anything else unknown; every non-OK result also fires the error
        // event.
        if (packetLength == 2) {
            int firstRespCode = packetData[2] & 0xff;
            int lastRespCode = packetData[3] & 0xff;
            if (firstRespCode == 0 && lastRespCode == 0) {
                reader.result = Result.OK;
            } else if (firstRespCode == 0 && lastRespCode == 20) {
                reader.result = Result.Antenna_Not_Configure;
                reader.FireReaderErrorEvent();
            } else if (firstRespCode == 240 && lastRespCode == 0) {
                reader.result = Result.OK;
            } else if (firstRespCode == 255 && lastRespCode == 0) {
                reader.result = Result.Module_Is_Closed;
                reader.FireReaderErrorEvent();
            } else if (firstRespCode == 255 && lastRespCode == 254) {
                reader.result = Result.Module_Is_Busy;
                reader.FireReaderErrorEvent();
            } else if (firstRespCode == 3 && lastRespCode == 9) {
                reader.result = Result.Reverse_Power_Too_Hign;
                reader.FireReaderErrorEvent();
            } else if (firstRespCode == 3 && lastRespCode == 54) {
                reader.result = Result.Reverse_Power_Too_Hign;
                reader.FireReaderErrorEvent();
            } else {
                reader.result = Result.Unknown_Exception;
                reader.FireReaderErrorEvent();
            }
            // Picks the waiter to release: inventory and group-read commands wake the inventory
            // waiter, stopping wakes both, and every other command wakes the general waiter.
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
                break;
            }
        } else {
            // Longer frames carry data; packet types without a case here are ignored and leave the
            // reader's result untouched.
            switch (pt) {
            case READ_MAC_REGISTER:
            case READ_OEM_REGISTER:
            case READ_STORAGE_BLOCK_DATA:
            case GET_STORAGE_BLOCK_COUNT:
            case GET_STORAGE_BLOCK_SIZE:
            case READ_DATA:
            case GET_PROFILE:
                // Data follows the two status bytes, so a length byte of 6 yields 4 bytes copied
                // from index 4 and passed on as hex text.
                byte[] readData = new byte[packetLength - 2];
                System.arraycopy(packetData, 4, readData, 0, readData.length);
                reader.result = Result.OK;
                reader.SetReadData(Util.ToHexString(readData));
                break;
            case START_INVENTORY:
                // The tag data keeps the length byte and drops only the type byte.
                byte[] tagData = new byte[packetData.length - 1];
                System.arraycopy(packetData, 1, tagData, 0, tagData.length);
                TagsEventArgs args = new TagsEventArgs(tagData);
                reader.result = Result.OK;
                reader.FireTagEvent(args);
                break;
            case SET_GPIO:
                GPIEvent gpiEvent = new GPIEvent(packetData);
                reader.FireGPIEvent(gpiEvent);
                break;
            case GET_MODEL_CONFIGURATION:
                // Copies the whole payload, packetLength bytes starting right after the header.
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
            case TEST_CHANNEL:
            case GET_OPTIMAL_CHANNEL:
                // Results are set only when both status bytes are zero; otherwise nothing is
                // reported for this frame.
                if (packetData[2] == 0 && packetData[3] == 0) {
                    // 频点掩码
                    ArrayList<Integer> li = new ArrayList<Integer>();

                    byte[] frequency_mask0 = new byte[4];
                    System.arraycopy(packetData, 4, frequency_mask0, 0, 4);
                    // Each set bit marks a channel: bits 0 to 31 of the first mask give channels 0
                    // to 31, so a mask value of 5 selects channels 0 and 2.
                    int frequency_mask0_value = Util.ConvertByteToInt(frequency_mask0, true);
                    for (int i = 0; i < 32; i++) {
                        // Shift binds tighter than the bitwise and, so this reads bit i of the
                        // mask.
                        int channel = frequency_mask0_value >> i & 1;
                        if (channel == 1) {
                            li.add(i);
                        }
                    }

                    byte[] frequency_mask1 = new byte[4];
                    System.arraycopy(packetData, 8, frequency_mask1, 0, 4);
                    int frequency_mask1_value = Util.ConvertByteToInt(frequency_mask1, true);
                    // Only the low 18 bits of the second mask are read, giving channels 32 to 49.
                    for (int i = 0; i < 18; i++) {
                        int channel = frequency_mask1_value >> i & 1;
                        if (channel == 1) {
                            li.add(i + 32);
                        }
                    }
                    reader.result = Result.OK;
                    reader.SetOptimalChannel(li);
                }
                break;
            case GROUP_READ_DATA:
                TagsEventArgs tagArgs = new TagsEventArgs(packetData, 1);
                reader.result = Result.OK;
                reader.FireTagEvent(tagArgs);
                break;
            case FAST_READ:
                // Byte 5 is the length of the tag block; the copy includes that length byte
                // itself, so a value of 12 takes 13 bytes, indexes 5 to 17.
                byte[] epcData = new byte[packetData[5] + 1];
                System.arraycopy(packetData, 5, epcData, 0, epcData.length);
                TagsEventArgs epcTagArgs = new TagsEventArgs(epcData);
                Tag tag = epcTagArgs.tag;
                // Skips the tag block and one more byte, so with 12 at index 5 the data length is
                // read at index 19.
                int position = 5 + (packetData[5] + 2);
                int dataLength = packetData[position];
                byte[] otherData = new byte[dataLength - 2];
                // Data starts three bytes after its length byte and is two bytes shorter than that
                // length.
                System.arraycopy(packetData, position + 3, otherData, 0, otherData.length);
                tag.DATA = Util.ToHexString(otherData);

                reader.result = Result.OK;
                reader.SetFastReadData(tag);
                break;
            case CHECK_ANTENNA_CONNECTED:
                // Appends four unsigned antenna bytes, indexes 4 to 7, in order; the result field
                // is not set here.
                reader.AntennaCheckResult.add(packetData[4] & 0xff);
                reader.AntennaCheckResult.add(packetData[5] & 0xff);
                reader.AntennaCheckResult.add(packetData[6] & 0xff);
                reader.AntennaCheckResult.add(packetData[7] & 0xff);
                reader.WakeUp();
                break;
            case CHANNEL_FORWARD_REVERSE_RESPONSE:
                ChannelTestEvent cte = new ChannelTestEvent(packetData);
                reader.FireChannelResponseEvent(cte);
                break;
            case GET_SIGNAL_THRESHOLD:
                byte[] thresholdBytes = new byte[2];
                System.arraycopy(packetData, 4, thresholdBytes, 0, 2);
                String thresholdStr = Util.ToHexString(thresholdBytes);
                reader.result = Result.OK;
                // The two bytes at indexes 4 and 5 are turned into hex text and parsed base 16, so
                // the value becomes decimal text.
                reader.SetReadData(String.valueOf(Integer.parseInt(thresholdStr, 16)));
                break;
            case GET_DEFAULT_WRITE_FREQUENCY:
                // One unsigned byte at index 4, so the value is 0 to 255.
                int frequency = packetData[4] & 0xff;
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
                // The whole frame, header included, is passed as hex text.
                reader.SetProductInfo(Util.ToHexString(packetData));
                break;
            }
        }
    }
}
