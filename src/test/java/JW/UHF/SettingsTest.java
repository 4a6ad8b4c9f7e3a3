package JW.UHF;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class SettingsTest {

  private final StandIn standIn = new StandIn();

  @After
  public void stop() throws Exception {
    standIn.stop();
  }

  @Test(timeout = 30000)
  public void readsReaderInfo() throws Exception {
    JWReader reader = standIn.open();
    ProductInfo productInfo = new ProductInfo();
    assertEquals(Result.OK, reader.RFID_Get_Product_Info(productInfo));
    assertEquals("0001", productInfo.COMPANY_NO);
    assertEquals("20261217", productInfo.PRODUCT_DATE);
    assertEquals("1204", productInfo.MODEL_TYPE);
    assertEquals(ChipType.R2000, productInfo.CHIP_TYPE);
    assertEquals(4, productInfo.ANTENNA_NUMBER);
    assertEquals(ProductType.E, productInfo.PRODUCT_TYPE);
    FirmwareInfo firmware = new FirmwareInfo();
    assertEquals(Result.OK, reader.RFID_Get_Firmware_Info(firmware));
    assertEquals(4, firmware.Main_Version);
    FirmwareInfo cube = new FirmwareInfo();
    assertEquals(Result.OK, reader.Get_ECube_FirmWare_Info(cube));
    assertEquals(4, cube.Main_Version);
    assertEquals(0, cube.Sub_Version);
  }

  /**
   * Builds one entry for the lists passed to RFID_Set_Antenna.
   */
  private static AntennaPort port(int index, int power) {
    AntennaPort port = new AntennaPort();
    port.AntennaIndex = index;
    port.Power = power;
    return port;
  }

  @Test(timeout = 30000)
  public void settingsComeBackInConfig() throws Exception {
    JWReader reader = standIn.open();
    // Index 7 is past the four ports and gets Antenna_Not_Exists. Ports 0 and 1 are then accepted
    // with powers 20 and 25.
    assertEquals(Result.Antenna_Not_Exists, reader.RFID_Set_Antenna(Arrays.asList(port(0, 20), port(7, 20))));
    assertEquals(Result.OK, reader.RFID_Set_Antenna(Arrays.asList(port(0, 20), port(1, 25))));
    assertEquals(Result.OK, reader.RFID_Set_Inventory_Time(500));
    assertEquals(Result.OK, reader.RFID_Set_Inventory_Mode(InventoryMode.OnlyOne));
    // The three GPIO setters share one object that grows between calls. RFID_Set_GPIO sends GPO0
    // and GPI1, then GPO1 and GPI0 go through RFID_Set_GPO and RFID_Set_GPI, and the config below
    // shows all four values.
    GPIOConfig gpio = new GPIOConfig();
    gpio.GPO0_VALUE = GPOTriggerValue.Hign;
    gpio.GPI1_VALUE = GPITriggerValue.Inventory;
    assertEquals(Result.OK, reader.RFID_Set_GPIO(gpio));
    gpio.GPO1_VALUE = GPOTriggerValue.Hign;
    assertEquals(Result.OK, reader.RFID_Set_GPO(gpio));
    gpio.GPI0_VALUE = GPITriggerValue.Input;
    assertEquals(Result.OK, reader.RFID_Set_GPI(gpio));
    assertEquals(Result.OK, reader.RFID_Set_RegionList(RegionList.CCC));
    assertEquals(Result.OK, reader.RFID_Set_SpeedMode(SpeedMode.SPEED_POWERSAVE));
    assertEquals(Result.OK, reader.RFID_Set_Work_Mode(WorkMode.Master));
    TagGroup group = new TagGroup();
    group.Session = Session.S2;
    group.SessionTarget = SessionTarget.B;
    group.SearchMode = SearchMode.SINGLE_TARGET;
    assertEquals(Result.OK, reader.RFID_Set_Tag_Group(group));
    RSSIFilter rssi = new RSSIFilter();
    rssi.Enable = true;
    rssi.RSSIValue = -65.5f;
    assertEquals(Result.OK, reader.RFID_Set_RSSIFilter(rssi));
    assertEquals(Result.OK, reader.RFID_Set_QT(QT.PRIVATE));

    // One RFID_Get_Config call gathers every setting made above into a single RfidSetting.
    RfidSetting setting = new RfidSetting();
    assertEquals(Result.OK, reader.RFID_Get_Config(setting));
    assertEquals(20, setting.AntennaPort_List.get(0).Power);
    assertEquals(25, setting.AntennaPort_List.get(1).Power);
    assertEquals(500, setting.Inventory_Time);
    assertEquals(InventoryMode.OnlyOne, setting.Inventory_Mode);
    assertEquals(GPOTriggerValue.Hign, setting.GPIO_Config.GPO0_VALUE);
    assertEquals(GPOTriggerValue.Hign, setting.GPIO_Config.GPO1_VALUE);
    assertEquals(GPITriggerValue.Input, setting.GPIO_Config.GPI0_VALUE);
    assertEquals(GPITriggerValue.Inventory, setting.GPIO_Config.GPI1_VALUE);
    assertEquals(RegionList.CCC, setting.Region_List);
    assertEquals(SpeedMode.SPEED_POWERSAVE, setting.Speed_Mode);
    assertEquals(WorkMode.Master, setting.Work_Mode);
    assertEquals(Session.S2, setting.Tag_Group.Session);
    assertEquals(SessionTarget.B, setting.Tag_Group.SessionTarget);
    assertEquals(SearchMode.SINGLE_TARGET, setting.Tag_Group.SearchMode);
    assertEquals(true, setting.RSSI_Filter.Enable);
    assertEquals(-65.5f, setting.RSSI_Filter.RSSIValue, 0.001f);

    // Fields are changed on the object just read, so everything else is written back as read.
    // get(3) works because the config holds at least four ports, not only the two set above.
    setting.Inventory_Time = 800;
    setting.Region_List = RegionList.NCC;
    setting.AntennaPort_List.get(3).Power = 10;
    assertEquals(Result.OK, reader.RFID_Set_Config(setting));
    RfidSetting again = new RfidSetting();
    assertEquals(Result.OK, reader.RFID_Get_Config(again));
    assertEquals(800, again.Inventory_Time);
    assertEquals(RegionList.NCC, again.Region_List);
    assertEquals(10, again.AntennaPort_List.get(3).Power);
  }

  @Test(timeout = 30000)
  public void frequencyValuesComeBack() throws Exception {
    JWReader reader = standIn.open();
    // 902.75 is accepted while 900.0 is refused as Channel_Not_Supported.
    assertEquals(Result.OK, reader.RFID_Set_Fix_Frequency(902.75));
    assertEquals(Result.Channel_Not_Supported, reader.RFID_Set_Fix_Frequency(900.0));
    // The three-argument form also returns OK, but the list read afterwards still holds only
    // 902.75.
    assertEquals(Result.OK, reader.RFID_Set_Fix_Frequency(0, 20, 915.25));
    List<Double> frequencies = new ArrayList<Double>();
    assertEquals(Result.OK, reader.RFID_Get_FrequencyList(frequencies));
    assertEquals(Arrays.asList(902.75), frequencies);
    List<Integer> channels = new ArrayList<Integer>();
    assertEquals(Result.OK, reader.RFID_Get_Optimal_Channel(channels));
    assertEquals(Arrays.asList(2, 16, 37, 48), channels);
    ValueObject value = new ValueObject();
    // Dwell time and profile work here. DeviceTest and TagAccessTest show them refused on the M100
    // and below firmware 4.00.
    assertEquals(Result.OK, reader.RFID_Set_DWellTime(300));
    assertEquals(Result.OK, reader.RFID_Get_DWellTime(value));
    assertEquals(300, value.Value);
    assertEquals(Result.OK, reader.RFID_Set_Profile(2));
    assertEquals(Result.OK, reader.RFID_Get_Profile(value));
    assertEquals(2, value.Value);
  }

  @Test(timeout = 30000)
  public void frequencyListProbesChannelsWhenNoneIsFixed() throws Exception {
    JWReader reader = standIn.open();
    assertEquals(Result.OK, reader.RFID_Write_Mac_Register("010A", "0"));
    List<Double> frequencies = new ArrayList<Double>();
    assertEquals(Result.OK, reader.RFID_Get_FrequencyList(frequencies));
    assertEquals(Arrays.asList(903.25, 914.75, 919.75, 902.75), frequencies);
  }
}
