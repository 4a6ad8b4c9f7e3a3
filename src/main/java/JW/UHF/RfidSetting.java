/*
 * Holds a reader's RF configuration, which Init decodes from one response packet at fixed byte
 * offsets. Bytes 0-9 follow one layout for all readers. From byte 10 on, E-series readers carry an
 * inventory mode byte and a work mode byte that other readers lack, so the GPIO, group and RSSI
 * fields sit one or two bytes further along. Whether a port exists is not in the packet and comes
 * from JWReader.antennaPortExists.
 */
package JW.UHF;

import java.util.ArrayList;
import java.util.List;

public class RfidSetting {

	public List<AntennaPort> AntennaPort_List;

	/**
	 * GPI、GPO触发参数配置
	 */
	public GPIOConfig GPIO_Config;

	/**
	 * 标签分组信息
	 */
	public TagGroup Tag_Group;

	/**
	 * RSSI过滤配置
	 */
	public RSSIFilter RSSI_Filter;

	/**
	 * 盘点模式
	 */
	public InventoryMode Inventory_Mode;
	public SpeedMode Speed_Mode;

	/**
	 * Requires at least 22 bytes for an E-series reader and 20 otherwise, or an index throws. The
	 * layout is chosen from reader.productType, which must already be set.
	 */
	protected void Init(byte[] packetData, JWReader reader) {
		AntennaPort_List = new ArrayList<AntennaPort>();

		for (int i = 0; i < 4; i++) {
			AntennaPort ap = new AntennaPort();
			ap.AntennaIndex = i;
			// Masked to an unsigned value, so byte 0xFF gives power 255, not -1.
			ap.Power = packetData[i] & 0xFF;
			ap.Exist = JWReader.antennaPortExists.get(ap.AntennaIndex);

			AntennaPort_List.add(ap);
		}

		// An unknown region code leaves Region_List null.
		Region_List = RegionList.getValueFromInt(packetData[4] & 0xFF);
		Speed_Mode = SpeedMode.getValueFromInt(packetData[5] & 0xFF);

		byte[] invTimeBytes = new byte[4];
		System.arraycopy(packetData, 6, invTimeBytes, 0, 4);
		Inventory_Time = Util.ConvertByteToInt(invTimeBytes, false);

		if (reader.productType == ProductType.E) {
			Inventory_Mode = InventoryMode.getValueFromInt(packetData[10] & 0xFF);

			GPIO_Config = new GPIOConfig();
			GPIO_Config.GPO0_VALUE = GPOTriggerValue.getValueFromInt(packetData[11] & 0xFF);
			GPIO_Config.GPO1_VALUE = GPOTriggerValue.getValueFromInt(packetData[12] & 0xFF);
			GPIO_Config.GPI0_VALUE = GPITriggerValue.getValueFromInt(packetData[13] & 0xFF);
			GPIO_Config.GPI1_VALUE = GPITriggerValue.getValueFromInt(packetData[14] & 0xFF);

			Work_Mode = WorkMode.getValueFromInt(packetData[15] & 0xFF);

			Tag_Group = new TagGroup();
			Tag_Group.Session = Session.getValueFromInt(packetData[16] & 0xFF);
			Tag_Group.SessionTarget = SessionTarget.getValueFromInt(packetData[17] & 0xFF);
			Tag_Group.SearchMode = SearchMode.getValueFromInt(packetData[18] & 0xFF);

			RSSI_Filter = new RSSIFilter();
			RSSI_Filter.Enable = (packetData[19] & 0xFF) == 1;

			byte[] rssiBytes = new byte[2];
			rssiBytes[0] = packetData[20];
			rssiBytes[1] = packetData[21];

			String rssiStr = Util.ToHexString(rssiBytes);

			// The short cast makes the 16-bit value signed before it is divided by ten: a parsed
			// 0xFF38 becomes -200 and then -20.0.
			RSSI_Filter.RSSIValue = (short) (Integer.valueOf(rssiStr, 16) & 0xFFFF) / 10f;
		} else {
			// Outside the E series, Inventory_Mode and Work_Mode stay null and the GPIO bytes
			// begin at byte 10.
			GPIO_Config = new GPIOConfig();
			GPIO_Config.GPO0_VALUE = GPOTriggerValue.getValueFromInt(packetData[10] & 0xFF);
			GPIO_Config.GPO1_VALUE = GPOTriggerValue.getValueFromInt(packetData[11] & 0xFF);
			GPIO_Config.GPI0_VALUE = GPITriggerValue.getValueFromInt(packetData[12] & 0xFF);
			GPIO_Config.GPI1_VALUE = GPITriggerValue.getValueFromInt(packetData[13] & 0xFF);


			Tag_Group = new TagGroup();
			Tag_Group.Session = Session.getValueFromInt(packetData[14] & 0xFF);
			Tag_Group.SessionTarget = SessionTarget.getValueFromInt(packetData[15] & 0xFF);
			Tag_Group.SearchMode = SearchMode.getValueFromInt(packetData[16] & 0xFF);

			RSSI_Filter = new RSSIFilter();
			RSSI_Filter.Enable = (packetData[17] & 0xFF) == 1;

			byte[] rssiBytes = new byte[2];
			rssiBytes[0] = packetData[18];
			rssiBytes[1] = packetData[19];

			String rssiStr = Util.ToHexString(rssiBytes);

			RSSI_Filter.RSSIValue = (short) (Integer.valueOf(rssiStr, 16) & 0xFFFF) / 10f;
		}

	}

	/**
	 * 模块工作时间
	 */
	public int Inventory_Time = 0;

	/**
	 * 频率地区代码
	 */
	public RegionList Region_List;

	protected WorkMode Work_Mode;
}
