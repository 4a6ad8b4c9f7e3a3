package JW.UHF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import standin.ReaderStandIn;

public class EventTest {

  private final StandIn standIn = new StandIn();
  /**
   * Unbounded and thread-safe, so callbacks coming from outside the test thread can add to it
   * without blocking.
   */
  private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

  @After
  public void stop() throws Exception {
    standIn.stop();
  }

  /**
   * poll returns null after 5 seconds without an event, which fails the test with "no event"
   * instead of waiting until the 30-second timeout.
   */
  private Object next() throws InterruptedException {
    Object event = events.poll(5, TimeUnit.SECONDS);
    assertTrue("no event", event != null);
    return event;
  }

  @Test(timeout = 30000)
  public void gpiPacketReachesListener() throws Exception {
    ReaderStandIn device = standIn.start();
    JWReader reader = standIn.open(device);
    reader.addGPIListener(new GPIEventListener() {
      public void onGPIEvent(JWReader r, GPIEvent e) {
        events.add(e);
      }
    });
    device.send(new byte[] {(byte) 0xB2, 0x04, 0x01, 0x00, 0x00, 0x00});
    GPIEvent event = (GPIEvent) next();
    assertEquals(0, event.Port);
    assertEquals(GPITriggerValue.Inventory, event.TriggerValue);
    assertEquals(GPIEventType.Start_Inventory, event.EventType);
    device.send(new byte[] {(byte) 0xB2, 0x04, 0x00, 0x02, 0x00, 0x01});
    event = (GPIEvent) next();
    assertEquals(1, event.Port);
    assertEquals(GPITriggerValue.Input, event.TriggerValue);
    assertEquals(GPIEventType.Slow_Hign, event.EventType);
  }

  @Test(timeout = 30000)
  public void heartbeatRepliesReachKeepAliveListener() throws Exception {
    // The reader is built here rather than through standIn.open, so the keep-alive listener is in
    // place before RFID_Open. reader() still registers it to be closed. The first event expected
    // is the reader itself.
    JWReader reader = standIn.reader(new JWReader("127.0.0.1", standIn.start().getPort()));
    reader.addKeepAliveListener(new KeepAliveListener() {
      public void onKeepAliveEvent(JWReader r) {
        events.add(r);
      }
    });
    assertEquals(Result.OK, reader.RFID_Open());
    assertEquals(reader, next());
  }

  @Test(timeout = 30000)
  public void errorsReachReaderErrorListener() throws Exception {
    ReaderStandIn device = standIn.start();
    JWReader reader = standIn.open(device);
    // Registered through addKeepAliveListener, which the test expects to deliver the reader's
    // error results to this listener.
    reader.addKeepAliveListener(new ReaderErrorEventListener() {
      public void onReaderErrorEvent(JWReader r, Result result) {
        events.add(result);
      }
    });
    // With this criteria set, the read below fails with Unknown_Exception, and the same result
    // also reaches the listener.
    RfidCriteria nothing = new RfidCriteria();
    nothing.Bank = MemoryBank.EPC;
    nothing.Mask = new byte[] {0x7F};
    nothing.Count = 1;
    nothing.Match = true;
    assertEquals(Result.OK, reader.RFID_Set_Criteria(nothing));
    AccessParam ap = new AccessParam();
    ap.Bank = MemoryBank.EPC;
    ap.Count = 2;
    assertEquals(Result.Unknown_Exception, reader.RFID_Read(ap, new ValueObject()));
    assertEquals(Result.Unknown_Exception, next());
    // A packet sent unasked, which the reader reports to the listener as Module_Is_Closed.
    device.send(new byte[] {(byte) 0xAF, 0x02, (byte) 0xFF, 0x00});
    assertEquals(Result.Module_Is_Closed, next());
  }

  @Test(timeout = 30000)
  public void channelTestReportsReachChannelListener() throws Exception {
    JWReader reader = standIn.open();
    reader.addChannelResponseListener(new ChannelResponseEventListener() {
      public void onChannelResponseEvent(JWReader r, ChannelTestEvent e) {
        events.add(e);
      }
    });
    // TEST_CHANNEL as a whole V3 frame
    assertEquals(Result.OK, reader.Send_Command("FFFF0005C100000000C4", ""));
    // The frame above follows SendTest's layout: L is 05 for type C1 plus four data bytes, and
    // FF^FF^00^05^C1^00^00^00^00 gives the final C4. The one command produces more than one event,
    // and the second is checked below.
    ChannelTestEvent event = (ChannelTestEvent) next();
    assertEquals(2, event.Channel);
    assertEquals(903.25, event.Frequency, 0.001);
    assertEquals(30.2, event.Forward_Power, 0.001);
    assertEquals(2.2, event.Reverse_Power, 0.001);
    assertEquals(16, ((ChannelTestEvent) next()).Channel);
  }

  @Test(timeout = 30000)
  public void commandModeHandsRawReplyToListener() throws Exception {
    JWReader reader = standIn.open();
    // In COMMAND mode each raw reply frame goes to the command listener, which stores it as hex
    // text.
    reader.Set_Running_Mode(RunningMode.COMMAND);
    reader.addCommandResponseListener(new CommandResponseEventListener() {
      public void onCommandResponseEvent(JWReader r, byte[] data) {
        events.add(Util.ToHexString(data));
      }
    });
    // GET_FIRMWARE_INFO as a whole V3 frame
    assertEquals(Result.OK, reader.Send_Command("FFFF0005B400000000B1", ""));
    Object reply;
    // Other frames may come first, so replies are skipped until the GET_FIRMWARE_INFO reply
    // arrives. In that reply L is 06 for type B4 plus five data bytes, and the XOR of all bytes
    // before it is B2.
    do {
      reply = next();
    } while (!((String) reply).startsWith("FFFF0006B4"));
    assertEquals("FFFF0006B40400000400B2", reply);
  }

  @Test
  public void traceWritesOnlyWhileShown() {
    // System.out is swapped for a buffer and restored in finally, so a failing call cannot leave
    // the console redirected.
    PrintStream console = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      CustomTraceListener.WriteLine("hidden");
      CustomTraceListener.Show();
      CustomTraceListener.WriteLine("shown");
      CustomTraceListener.Hide();
      CustomTraceListener.WriteLine("hidden again");
    } finally {
      System.setOut(console);
    }
    // Only the line written between Show and Hide is captured, ending in the platform line
    // separator.
    assertEquals("shown" + System.lineSeparator(), printed.toString());
  }
}
