/*
 * Both fields stay 0 until the code that fills this object sets them.
 */
package JW.UHF;

/**
 * 固件版本号
 */
public class FirmwareInfo {
  public int Main_Version;
  public int Sub_Version;
}
