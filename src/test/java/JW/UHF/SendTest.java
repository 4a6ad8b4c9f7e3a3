package JW.UHF;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SendTest {

  @Test
  public void assembleLaysOutBothFrameFormats() {
    byte[] data = {0x00, (byte) 0x9D, 0x00, 0x00};
    // FF FF 00 L T data X: L = 1 + data length, X = XOR of every byte before it.
    assertEquals("FFFF0005A8009D000030",
        Util.ToHexString(new LinuxESend().Assemble(PacketType.READ_OEM_REGISTER, data)));
    assertEquals("A8009D0000", Util.ToHexString(new JWSend().Assemble(PacketType.READ_OEM_REGISTER, data)));
  }
}
