package JW.UHF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class TagAccessTest {

  private static final String EPC1 = "300833B2DDD9014000000001";
  private static final String EPC2 = "300833B2DDD9014000000002";

  private final StandIn standIn = new StandIn();
  /**
   * Synchronized because reports arrive during the asynchronous inventories while the test clears
   * and reads the list.
   */
  private final List<Tag> reported = Collections.synchronizedList(new ArrayList<Tag>());

  @After
  public void stop() throws Exception {
    standIn.stop();
  }

  /**
   * Sets the mode before adding the listener. With OnlyOne, RFID_Start_Inventory returns after one
   * pass, which is what inventoryEpcs depends on.
   */
  private JWReader open(InventoryMode mode) throws Exception {
    JWReader reader = standIn.open();
    assertEquals(Result.OK, reader.RFID_Set_Inventory_Mode(mode));
    reader.addTagListener(new TagEventListener() {
      public void onTagReported(JWReader r, TagsEventArgs e) {
        reported.add(e.tag);
      }
    });
    return reader;
  }

  /**
   * Only valid when RFID_Start_Inventory returns after every report of the pass has reached the
   * listener. Otherwise the copy would miss tags.
   */
  private List<String> inventoryEpcs(JWReader reader) {
    reported.clear();
    assertEquals(Result.OK, reader.RFID_Start_Inventory());
    List<String> epcs = new ArrayList<String>();
    for (Tag tag : reported) {
      epcs.add(tag.EPC);
    }
    return epcs;
  }

  private static AccessParam param(MemoryBank bank, int offset, int count) {
    AccessParam ap = new AccessParam();
    ap.Bank = bank;
    ap.OffSet = offset;
    ap.Count = count;
    return ap;
  }

  /**
   * Count is in bytes, so count 8 gives 16 hex digits. The read goes to the first tag, or to the
   * first match under criteria.
   */
  private static String read(JWReader reader, MemoryBank bank, int offset, int count) {
    ValueObject value = new ValueObject();
    assertEquals(Result.OK, reader.RFID_Read(param(bank, offset, count), value));
    return (String) value.Value;
  }

  @Test(timeout = 30000)
  public void inventoryReportsTags() throws Exception {
    // One pass reports each of the three tags once. The first is EPC1 at -55 RSSI on port 0, and
    // the third is on port 2.
    JWReader reader = open(InventoryMode.OnlyOne);
    assertEquals(3, inventoryEpcs(reader).size());
    Tag first = reported.get(0);
    assertEquals(EPC1, first.EPC);
    assertEquals(-55.0f, first.RSSI, 0.001f);
    assertEquals(0, first.PORT);
    assertEquals(2, reported.get(2).PORT);

    reported.clear();
    // TagMode.One ends the inventory after a single report.
    assertEquals(Result.OK, reader.RFID_Start_Inventory(TagMode.One));
    assertEquals(1, reported.size());

    // In Continue mode the asynchronous start keeps passing over the tags, so half a second yields
    // more than the three of one pass.
    assertEquals(Result.OK, reader.RFID_Set_Inventory_Mode(InventoryMode.Continue));
    reported.clear();
    reader.RFID_Start_Inventory(true);
    Thread.sleep(500);
    assertEquals(Result.OK, reader.RFID_Stop_Inventory());
    assertTrue(reported.size() > 3);
  }

  @Test(timeout = 30000)
  public void writtenDataIsReadBack() throws Exception {
    JWReader reader = standIn.open();
    // Offset 4 and count 4 write bytes 4 to 7. The 8-byte read shows four zero bytes, then
    // 11223344.
    assertEquals(Result.OK, reader.RFID_Write(param(MemoryBank.USER, 4, 4), "11223344"));
    assertEquals("0000000011223344", read(reader, MemoryBank.USER, 0, 8));
    // Two bytes at offset 0 replace only the front, leaving 11223344 in place.
    assertEquals(Result.OK, reader.RFID_Block_Write(param(MemoryBank.USER, 0, 2), "AABB"));
    assertEquals("AABB000011223344", read(reader, MemoryBank.USER, 0, 8));
    // The RESERVED bank starts with 12345671, the value RFID_Kill accepts in lockAndKill.
    assertEquals("1234567100000000", read(reader, MemoryBank.RESERVED, 0, 8));
  }

  @Test(timeout = 30000)
  public void readAndWriteCheckTheirParameters() throws Exception {
    JWReader reader = standIn.open();
    ValueObject value = new ValueObject();
    // Odd offsets and counts such as 1 and 3 are refused with Param_Error. So are count 130,
    // though even, and offset 0xF002.
    assertEquals(Result.Param_Error, reader.RFID_Read(param(MemoryBank.USER, 1, 2), value));
    assertEquals(Result.Param_Error, reader.RFID_Read(param(MemoryBank.USER, 0, 3), value));
    assertEquals(Result.Param_Error, reader.RFID_Read(param(MemoryBank.USER, 0, 130), value));
    assertEquals(Result.Param_Error, reader.RFID_Read(param(MemoryBank.USER, 0xF002, 2), value));
    // Writes follow the same odd-value rule, and empty or null data is Write_Data_Is_Null. The
    // read that follows shows none of these calls changed USER.
    assertEquals(Result.Param_Error, reader.RFID_Write(param(MemoryBank.USER, 3, 2), "1122"));
    assertEquals(Result.Param_Error, reader.RFID_Write(param(MemoryBank.USER, 0, 1), "1122"));
    assertEquals(Result.Write_Data_Is_Null, reader.RFID_Write(param(MemoryBank.USER, 0, 2), ""));
    assertEquals(Result.Write_Data_Is_Null, reader.RFID_Write(param(MemoryBank.USER, 0, 2), null));
    assertEquals("0000000000000000", read(reader, MemoryBank.USER, 0, 8));

    // A read that finds no data gives Read_Data_Is_Empty.
    assertEquals(Result.Read_Data_Is_Empty, reader.RFID_Read(param(MemoryBank.USER, 0, 0), value));
  }

  /** Below firmware 4.00 the password goes on its own and reads and writes use the older packets. */
  @Test(timeout = 30000)
  public void olderFirmwareUsesOlderPackets() throws Exception {
    JWReader reader = standIn.open(standIn.start(true, "1204", "0130", "12121212"));
    // With an access password, count 4 at offset 0 replaces the first four RESERVED bytes, as the
    // 8-byte read shows.
    AccessParam reserved = param(MemoryBank.RESERVED, 0, 4);
    reserved.AccessPassword = "00000001";
    assertEquals(Result.OK, reader.RFID_Write(reserved, "11111111"));
    assertEquals("1111111100000000", read(reader, MemoryBank.RESERVED, 0, 8));
    // Offset 2 puts AABB after two zero bytes.
    assertEquals(Result.OK, reader.RFID_Block_Write(param(MemoryBank.USER, 2, 2), "AABB"));
    assertEquals("0000AABB", read(reader, MemoryBank.USER, 0, 4));
    // 130 repeats of AB are 260 hex digits, 130 bytes. On this firmware both write forms answer
    // Write_Data_Too_Long although Count is only 2.
    StringBuilder tooLong = new StringBuilder();
    for (int i = 0; i < 130; i++) {
      tooLong.append("AB");
    }
    assertEquals(Result.Write_Data_Too_Long, reader.RFID_Write(param(MemoryBank.USER, 0, 2), tooLong.toString()));
    assertEquals(Result.Write_Data_Too_Long,
        reader.RFID_Block_Write(param(MemoryBank.USER, 0, 2), tooLong.toString()));
    // Dwell time and profile calls are refused below 4.00, as they are on the M100.
    assertEquals(Result.Interface_Not_Avaliable, reader.RFID_Get_DWellTime(new ValueObject()));
    assertEquals(Result.Interface_Not_Avaliable, reader.RFID_Set_Profile(1));
    assertEquals(Result.Interface_Not_Avaliable, reader.RFID_Get_Profile(new ValueObject()));
  }

  @Test(timeout = 30000)
  public void writeFitsCountAndDataToEachOther() throws Exception {
    JWReader reader = standIn.open();
    // Count 8 with only 6 bytes of data succeeds, and the call lowers the caller's Count to 6, so
    // only those bytes are written.
    AccessParam longer = param(MemoryBank.USER, 0, 8);
    assertEquals(Result.OK, reader.RFID_Write(longer, "112233445566"));
    assertEquals(6, longer.Count);
    assertEquals("1122334455660000", read(reader, MemoryBank.USER, 0, 8));
    // Count 2 with 4 bytes writes only AABB. Bytes 2 to 5 keep 33445566 from the write before.
    assertEquals(Result.OK, reader.RFID_Write(param(MemoryBank.USER, 0, 2), "AABBCCDD"));
    assertEquals("AABB334455660000", read(reader, MemoryBank.USER, 0, 8));
  }

  @Test(timeout = 30000)
  public void groupAndFastReadCarryEpcAndData() throws Exception {
    JWReader reader = open(InventoryMode.OnlyOne);
    // One pass reads TID bytes 0 to 3 of each tag and reports them in Tag.DATA alongside the EPC.
    // For the second tag they are E2003412.
    assertEquals(Result.OK, reader.RFID_GroupRead(param(MemoryBank.TID, 0, 4)));
    assertEquals(3, reported.size());
    assertEquals(EPC2, reported.get(1).EPC);
    assertEquals("E2003412", reported.get(1).DATA);
    // An odd count is refused before anything is sent.
    assertEquals(Result.Param_Error, reader.RFID_GroupRead(param(MemoryBank.TID, 0, 3)));

    assertEquals(Result.OK, reader.RFID_Set_Inventory_Mode(InventoryMode.Continue));
    reported.clear();
    // The asynchronous form runs until RFID_Stop_Inventory. With offset 10 and count 2, the first
    // tag reported gives 0001.
    reader.RFID_GroupRead(param(MemoryBank.TID, 10, 2), true);
    Thread.sleep(300);
    assertEquals(Result.OK, reader.RFID_Stop_Inventory());
    assertTrue(reported.size() >= 3);
    assertEquals("0001", reported.get(0).DATA);

    Tag tag = new Tag();
    // Fills the given Tag with the first tag's EPC and its TID bytes 8 to 11.
    assertEquals(Result.OK, reader.RFID_Fast_Read(param(MemoryBank.TID, 8, 4), tag));
    assertEquals(EPC1, tag.EPC);
    assertEquals("00000001", tag.DATA);
  }

  @Test(timeout = 30000)
  public void lockAndKill() throws Exception {
    JWReader reader = open(InventoryMode.OnlyOne);
    // Passwords need 8 hex digits. Empty or null gives Pwd_Is_Null, and 4 or 9 digits give
    // Pwd_Length_Is_Error.
    assertEquals(Result.OK, reader.RFID_Lock("12345678"));
    assertEquals(Result.OK, reader.RFID_UnLock("12345678"));
    assertEquals(Result.Pwd_Is_Null, reader.RFID_Lock(""));
    assertEquals(Result.Pwd_Is_Null, reader.RFID_UnLock(null));
    assertEquals(Result.Pwd_Length_Is_Error, reader.RFID_Lock("1234"));
    assertEquals(Result.Pwd_Length_Is_Error, reader.RFID_Kill("00000000", "123456789"));

    // Perm-locked memory refuses writes until it is unlocked.
    assertEquals(Result.OK, reader.RFID_PermLock(LockMemory.User));
    // USER is perm-locked, so its write fails with Unknown_Exception, while EPC still takes a
    // write.
    assertEquals(Result.Unknown_Exception, reader.RFID_Write(param(MemoryBank.USER, 0, 2), "1122"));
    assertEquals(Result.OK, reader.RFID_Write(param(MemoryBank.EPC, 10, 2), "0009"));
    assertEquals(Result.OK, reader.RFID_PermUnLock(LockMemory.User));
    assertEquals(Result.OK, reader.RFID_Write(param(MemoryBank.USER, 0, 2), "1122"));
    // Locks are per bank. After unlocking USER and locking EPC the failure moves to EPC, and
    // LockMemory.All unlocks it again.
    assertEquals(Result.OK, reader.RFID_PermLock(LockMemory.EPC));
    assertEquals(Result.OK, reader.RFID_Write(param(MemoryBank.USER, 0, 2), "3344"));
    assertEquals(Result.Unknown_Exception, reader.RFID_Write(param(MemoryBank.EPC, 10, 2), "0001"));
    assertEquals(Result.OK, reader.RFID_PermUnLock(LockMemory.All));
    assertEquals(Result.OK, reader.RFID_Write(param(MemoryBank.EPC, 10, 2), "0001"));

    // 00000000 as the second argument fails. 12345671, the value at the start of RESERVED, kills
    // EPC1, so the next inventory reports only the other two tags.
    assertEquals(Result.Unknown_Exception, reader.RFID_Kill("00000000", "00000000"));
    assertEquals(Result.OK, reader.RFID_Kill("00000000", "12345671"));
    assertFalse(inventoryEpcs(reader).contains(EPC1));
    assertEquals(2, reported.size());
  }

  @Test(timeout = 30000)
  public void criteriaFilterInventoryUntilCleared() throws Exception {
    JWReader reader = open(InventoryMode.OnlyOne);
    RfidCriteria criteria = new RfidCriteria();
    criteria.Bank = MemoryBank.EPC;
    // The mask is one byte, so RFID_Set_Criteria cuts Count from 4 to 1. Only byte 11 of the EPC
    // bank is compared, the last byte of each EPC, and only EPC2 has 02 there.
    criteria.OffSet = 11;
    criteria.Count = 4;
    criteria.Mask = new byte[] {0x02};
    criteria.Match = true;
    assertEquals(Result.OK, reader.RFID_Set_Criteria(criteria));
    assertEquals(1, criteria.Count);
    assertEquals(Collections.singletonList(EPC2), inventoryEpcs(reader));
    // A read or write goes to the first matching tag.
    assertEquals(EPC2, read(reader, MemoryBank.EPC, 0, 12));

    // Match false inverts the filter, so the two tags without 02 at that byte are reported.
    criteria.Match = false;
    assertEquals(Result.OK, reader.RFID_Set_Criteria(criteria));
    assertEquals(2, inventoryEpcs(reader).size());
    // A second run, which shows the criteria stays in force from one inventory to the next.
    assertFalse(inventoryEpcs(reader).contains(EPC2));

    // Once the criteria is cleared, all three tags are reported again.
    assertEquals(Result.OK, reader.RFID_Clear_Criteria());
    assertEquals(3, inventoryEpcs(reader).size());
  }
}
