package JW.UHF;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;

public class DeviceTest {

  /**
   * Collects what one test starts. JUnit 4 builds a new instance for each test method, so nothing
   * carries over between tests.
   */
  private final StandIn standIn = new StandIn();

  @After
  public void stop() throws Exception {
    standIn.stop();
  }

  @Test(timeout = 30000)
  public void deviceStatusComesFromReader() throws Exception {
    // Model 1202 instead of the default 1204. The firmware and product arguments match StandIn's
    // default.
    JWReader reader = standIn.open(standIn.start(false, "1202", "0400", "12121212"));
    ValueObject temperature = new ValueObject();
    assertEquals(Result.OK, reader.RFID_Get_Temperature(temperature));
    assertEquals(31, temperature.Value);
    // A reply byte with its high bit set is not taken as negative.
    assertEquals(Result.OK, reader.RFID_Write_Mac_Register("0B06", "C8"));
    // C8 is 200 unsigned but -56 as a signed Java byte. Reading 200 shows the reply byte is taken
    // as unsigned.
    assertEquals(Result.OK, reader.RFID_Get_Temperature(temperature));
    assertEquals(200, temperature.Value);
    // Three outcomes from one call: OK for port 1, Antenna_Not_Connected for port 2, and
    // Unknown_Exception for port 4 rather than a connection status.
    assertEquals(Result.OK, reader.RFID_Check_Antenna(1));
    assertEquals(Result.Antenna_Not_Connected, reader.RFID_Check_Antenna(2));
    assertEquals(Result.Unknown_Exception, reader.RFID_Check_Antenna(4));
    // OFF and then ON, each read back, so the getter is shown to return what was last set rather
    // than a fixed value.
    assertEquals(Result.OK, reader.RFID_Set_Reverse_Power_Detect_Status(ReversePowerDetectStatus.OFF));
    assertEquals(ReversePowerDetectStatus.OFF, reader.RFID_Get_Reverse_Power_Detect_Status());
    assertEquals(Result.OK, reader.RFID_Set_Reverse_Power_Detect_Status(ReversePowerDetectStatus.ON));
    assertEquals(ReversePowerDetectStatus.ON, reader.RFID_Get_Reverse_Power_Detect_Status());
    assertEquals(Result.OK, reader.RFID_Reset());
  }

  @Test(timeout = 30000)
  public void storageBlocksAreReadBack() throws Exception {
    JWReader reader = standIn.open();
    ValueObject value = new ValueObject();
    assertEquals(Result.OK, reader.Storage_Get_Block_Count(value));
    assertEquals(16, value.Value);
    // The size is a byte and comes back as a Byte. That is why the expected value is cast:
    // assertEquals(Object, Object) would fail comparing Byte 8 with an Integer 8.
    assertEquals(Result.OK, reader.Storage_Set_Block_Size((byte) 8));
    assertEquals(Result.OK, reader.Storage_Get_Block_Size(value));
    assertEquals((byte) 8, value.Value);
    // Sixteen hex digits are 8 bytes, the block size just set, written to block 2 and read back
    // unchanged.
    assertEquals(Result.OK, reader.Storage_Write_Block_Data(2, "0102030405060708"));
    assertEquals(Result.OK, reader.Storage_Read_Block_Data(2, value));
    assertEquals("0102030405060708", value.Value);
    // Empty data is refused with Write_Data_Is_Null, the same result the tag writes give.
    assertEquals(Result.Write_Data_Is_Null, reader.Storage_Write_Block_Data(2, ""));
  }

  @Test(timeout = 30000)
  public void ethernetSettingsComeBack() throws Exception {
    JWReader reader = standIn.open();
    // Each setter changes one field, and IP_Get_Configuration then reads all five back together.
    assertEquals(Result.OK, reader.IP_Set_Address("10.0.0.7"));
    assertEquals(Result.OK, reader.IP_Set_Port(4001));
    assertEquals(Result.OK, reader.IP_Set_SubNet_Mask("255.255.0.0"));
    assertEquals(Result.OK, reader.IP_Set_GateWay("10.0.0.1"));
    assertEquals(Result.OK, reader.IP_Set_DHCP(true));
    IPConfiguration config = new IPConfiguration();
    assertEquals(Result.OK, reader.IP_Get_Configuration(config));
    assertEquals("10.0.0.7", config.IP);
    assertEquals(4001, config.Port);
    assertEquals("255.255.0.0", config.SubNet_Mask);
    assertEquals("10.0.0.1", config.Gateway);
    assertEquals(true, config.Dhcp);

    // The object read above is changed and written whole. The mask and gateway go back as they
    // were read, so only the three changed fields are checked afterwards.
    config.IP = "10.0.0.200";
    config.Port = 60000;
    config.Dhcp = false;
    assertEquals(Result.OK, reader.IP_Set_Configuration(config));
    IPConfiguration again = new IPConfiguration();
    assertEquals(Result.OK, reader.IP_Get_Configuration(again));
    assertEquals("10.0.0.200", again.IP);
    assertEquals(60000, again.Port);
    assertEquals(false, again.Dhcp);
    assertEquals(Result.OK, reader.Save_Config());
  }

  @Test(timeout = 30000)
  public void m100FunctionsWorkOnM100() throws Exception {
    final JWReader reader = standIn.open(standIn.start(false, "1011", "0400", "12121212"));
    // While a synchronous inventory runs, a setting is refused as busy.
    assertEquals(Result.OK, reader.RFID_Set_Inventory_Mode(InventoryMode.Continue));
    Thread inventory = new Thread(new Runnable() {
      public void run() {
        reader.RFID_Start_Inventory();
      }
    });
    inventory.start();
    // Gives the inventory time to start. A shorter wait could let the setter run first and return
    // OK.
    Thread.sleep(300);
    assertEquals(Result.Module_Is_Busy, reader.RFID_Set_Signal_Threshold(300));
    assertEquals(Result.OK, reader.RFID_Stop_Inventory());
    // Waits for the blocking start call to return after the stop, so the calls below never overlap
    // the inventory.
    inventory.join();
    assertEquals(Result.OK, reader.Open_Buzzer());
    ValueObject value = new ValueObject();
    // Once the inventory has stopped, the same threshold is accepted and reads back as 300.
    assertEquals(Result.OK, reader.RFID_Set_Signal_Threshold(300));
    assertEquals(Result.OK, reader.RFID_Get_Signal_Threshold(value));
    assertEquals(300, value.Value);
    assertEquals(Result.OK, reader.RFID_Set_Default_Write_Frequency(902.75));
    assertEquals(Result.OK, reader.RFID_Get_Default_Write_Frequency(value));
    // The value comes back as a Double. The cast picks the overload that takes a delta.
    assertEquals(902.75, (Double) value.Value, 0.001);
    // The timed buzzer does not wait for its reply, so it comes last.
    assertEquals(Result.OK, reader.Open_Buzzer(3));
    // Bank USER, offset 0 and count 2 on this chip are refused with Interface_Not_Avaliable.
    AccessParam ap = new AccessParam();
    ap.Bank = MemoryBank.USER;
    ap.Count = 2;
    assertEquals(Result.Interface_Not_Avaliable, reader.RFID_Block_Write(ap, "1122"));
  }

  /** Storage and Ethernet need an E product; the M100 functions need an M100 chip, and some others refuse it. */
  @Test(timeout = 30000)
  public void productAndChipGates() throws Exception {
    // Product 11111111 is not E, so every storage, Ethernet and ECube call is refused. This holds
    // even for an empty IPConfiguration, so the product check answers before any field is looked
    // at.
    JWReader other = standIn.open(standIn.start(false, "1204", "0400", "11111111"));
    ValueObject value = new ValueObject();
    assertEquals(Result.Interface_Not_Avaliable, other.Storage_Get_Block_Count(value));
    assertEquals(Result.Interface_Not_Avaliable, other.Storage_Get_Block_Size(value));
    assertEquals(Result.Interface_Not_Avaliable, other.Storage_Set_Block_Size((byte) 8));
    assertEquals(Result.Interface_Not_Avaliable, other.Storage_Read_Block_Data(0, value));
    assertEquals(Result.Interface_Not_Avaliable, other.Storage_Write_Block_Data(0, "00"));
    assertEquals(Result.Interface_Not_Avaliable, other.IP_Set_Address("10.0.0.7"));
    assertEquals(Result.Interface_Not_Avaliable, other.IP_Set_Port(4001));
    assertEquals(Result.Interface_Not_Avaliable, other.IP_Set_DHCP(true));
    assertEquals(Result.Interface_Not_Avaliable, other.IP_Set_Configuration(new IPConfiguration()));
    assertEquals(Result.Interface_Not_Avaliable, other.IP_Get_Configuration(new IPConfiguration()));
    assertEquals(Result.Interface_Not_Avaliable, other.Save_Config());
    assertEquals(Result.Interface_Not_Avaliable, other.Get_ECube_FirmWare_Info(new FirmwareInfo()));
    // A product other than E reads its firmware with GET_FIRMWARE_INFO, and its shorter configuration.
    FirmwareInfo firmware = new FirmwareInfo();
    assertEquals(Result.OK, other.RFID_Get_Firmware_Info(firmware));
    assertEquals(4, firmware.Main_Version);
    RSSIFilter rssi = new RSSIFilter();
    rssi.Enable = true;
    rssi.RSSIValue = -70f;
    // The filter set here is read back through RFID_Get_Config. Its shorter configuration for this
    // product leaves Inventory_Mode null.
    assertEquals(Result.OK, other.RFID_Set_RSSIFilter(rssi));
    RfidSetting setting = new RfidSetting();
    assertEquals(Result.OK, other.RFID_Get_Config(setting));
    assertEquals(-70f, setting.RSSI_Filter.RSSIValue, 0.001f);
    assertEquals(null, setting.Inventory_Mode);

    assertEquals(Result.Interface_Not_Avaliable, other.Open_Buzzer());
    assertEquals(Result.Interface_Not_Avaliable, other.Open_Buzzer(3));
    assertEquals(Result.Interface_Not_Avaliable, other.RFID_Set_Signal_Threshold(300));
    assertEquals(Result.Interface_Not_Avaliable, other.RFID_Get_Signal_Threshold(value));
    assertEquals(Result.Interface_Not_Avaliable, other.RFID_Set_Default_Write_Frequency(902.75));
    assertEquals(Result.Interface_Not_Avaliable, other.RFID_Get_Default_Write_Frequency(value));
    // Closed here by hand. StandIn.stop only closes readers that are still connected, so it skips
    // this one.
    other.RFID_Close();

    JWReader m100 = standIn.open(standIn.start(false, "1011", "0400", "12121212"));
    assertEquals(Result.Channel_Not_Supported, m100.RFID_Set_Fix_Frequency(902.75));
    assertEquals(Result.Interface_Not_Avaliable, m100.RFID_Get_Optimal_Channel(new ArrayList<Integer>()));
    assertEquals(Result.Interface_Not_Avaliable, m100.RFID_Get_DWellTime(value));
    assertEquals(Result.Interface_Not_Avaliable, m100.RFID_Set_Profile(1));
    assertEquals(Result.Interface_Not_Avaliable, m100.RFID_Get_Profile(value));
  }
}
