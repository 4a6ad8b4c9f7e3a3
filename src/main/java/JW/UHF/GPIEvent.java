/*
 * Decodes a GPI event packet: bytes 2 and 3 give the trigger kind for ports 0 and 1, and bytes 4
 * and 5 give their state.
 */
package JW.UHF;

/**
 * 双GPI事件
 */
public class GPIEvent {

  public int Port = -1;
  public GPIEventType EventType;
  public GPITriggerValue TriggerValue;

  protected GPIEvent(byte[] packetData) {
    // Port 0 is checked first, so byte 3 is ignored when byte 2 is 1 or 2; if neither byte is 1 or
    // 2, Port stays -1 and both enum fields stay null.
    if (packetData[2] == 1) {
      Port = 0;
      TriggerValue = GPITriggerValue.Inventory;
      // 0 selects Start_Inventory, or Hign_Slow in the input case; any other value selects
      // Stop_Inventory or Slow_Hign.
      if (packetData[4] == 0) {
        EventType = GPIEventType.Start_Inventory;

      } else {
        EventType = GPIEventType.Stop_Inventory;
      }
    } else if (packetData[2] == 2) {
      Port = 0;
      TriggerValue = GPITriggerValue.Input;
      if (packetData[4] == 0) {
        EventType = GPIEventType.Hign_Slow;
      } else {
        EventType = GPIEventType.Slow_Hign;
      }
    } else if (packetData[3] == 1) {
      Port = 1;
      TriggerValue = GPITriggerValue.Inventory;
      if (packetData[5] == 0) {
        EventType = GPIEventType.Start_Inventory;

      } else {
        EventType = GPIEventType.Stop_Inventory;
      }
    } else if (packetData[3] == 2) {
      Port = 1;
      TriggerValue = GPITriggerValue.Input;
      if (packetData[5] == 0) {
        EventType = GPIEventType.Hign_Slow;
      } else {
        EventType = GPIEventType.Slow_Hign;
      }
    }
  }
}
