/*
 * Tests that MemoryStream's blocking read and write each let the other thread get on. A read on an
 * empty stream waits for a write, and a write larger than the stream holds waits for reads to
 * drain it.
 */
package JW.UHF;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The V3 parser reads frames from a MemoryStream that the receiving thread writes to. */
public class MemoryStreamTest {

  @Test(timeout = 10000)
  public void readWaitingForDataLetsTheWriterIn() throws Exception {
    final MemoryStream stream = new MemoryStream();
    final int[] read = {-2};
    Thread reader = new Thread(new Runnable() {
      public void run() {
        read[0] = stream.read();
      }
    });
    reader.start();
    Thread.sleep(200);
    stream.write((byte) 0xFF);
    reader.join();
    assertEquals(0xFF, read[0]);
  }

  @Test(timeout = 10000)
  public void writeIntoAFullPipeLetsTheReaderDrainIt() throws Exception {
    final MemoryStream stream = new MemoryStream();
    Thread writer = new Thread(new Runnable() {
      public void run() {
        // 210 KB in two writes. The writer is expected to block until the reads make room, and
        // join confirms it finishes once all of it is read.
        stream.write(new byte[150 * 1024]);
        stream.write(new byte[60 * 1024]);
      }
    });
    writer.start();
    Thread.sleep(200);
    int total = 0;
    while (total < 210 * 1024) {
      total += stream.read(new byte[20 * 1024]);
    }
    writer.join();
    assertEquals(210 * 1024, total);
  }
}
