/*
 * Decodes a channel test packet: byte 2 is the channel index, looked up in ChannelUtil, and bytes
 * 3–6 and 7–10 hold forward and reverse power in tenths.
 */
package JW.UHF;

public class ChannelTestEvent {

  public int Channel;
  public double Frequency;
  public double Forward_Power;
  public double Reverse_Power;

  protected ChannelTestEvent(byte[] data) {
    Channel = data[2];
    // A channel missing from the table makes get return null, and unboxing that into a double
    // throws NullPointerException.
    Frequency = ChannelUtil.ChannelToFrequency.get(this.Channel);
    byte[] forward_power_bytes = new byte[4];
    System.arraycopy(data, 3, forward_power_bytes, 0, 4);
    String forward_power = Util.ToHexString(forward_power_bytes);
    // Example: hex value 0x12C (300) gives 30.0.
    this.Forward_Power = Integer.parseInt(forward_power, 16) / 10.0;
    byte[] reverse_power_bytes = new byte[4];
    System.arraycopy(data, 7, reverse_power_bytes, 0, 4);
    String reverse_power = Util.ToHexString(reverse_power_bytes);
    this.Reverse_Power = Integer.parseInt(reverse_power, 16) / 10.0;
  }
}
