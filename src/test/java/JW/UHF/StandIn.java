package JW.UHF;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import standin.ReaderStandIn;

/**
 * Starts reader stand-ins (and socat links to them) for a test, and stops them afterwards.
 */
class StandIn {

  private final List<ReaderStandIn> standIns = new ArrayList<ReaderStandIn>();
  private final List<JWReader> readers = new ArrayList<JWReader>();
  private final List<Process> links = new ArrayList<Process>();

  ReaderStandIn start(boolean v2, String model, String firmware, String product) throws IOException {
    ReaderStandIn standIn = new ReaderStandIn(0, v2, model, firmware, product);
    standIn.start();
    standIns.add(standIn);
    return standIn;
  }

  /** A V3 stand-in: R2000 with 4 ports, firmware 4.00, E product. */
  ReaderStandIn start() throws IOException {
    return start(false, "1204", "0400", "12121212");
  }

  /** A V3 stand-in and a reader opened to it over TCP. */
  JWReader open() throws IOException {
    return open(start());
  }

  JWReader open(ReaderStandIn standIn) {
    JWReader reader = reader(new JWReader("127.0.0.1", standIn.getPort()));
    if (reader.RFID_Open() != Result.OK) {
      throw new AssertionError("RFID_Open failed");
    }
    return reader;
  }

  /** Registers a reader so that it is closed after the test. */
  JWReader reader(JWReader reader) {
    readers.add(reader);
    return reader;
  }

  /** A pseudo-terminal linked by socat to the stand-in; returns its path. */
  String link(ReaderStandIn standIn) throws Exception {
    File tty = new File(System.getProperty("java.io.tmpdir"), "ttyUHF" + standIn.getPort());
    links.add(new ProcessBuilder("socat", "pty,raw,echo=0,link=" + tty, "tcp:127.0.0.1:" + standIn.getPort())
        .inheritIO().start());
    for (int i = 0; i < 100 && !tty.exists(); i++) {
      Thread.sleep(50);
    }
    return tty.getPath();
  }

  static int freePort() throws IOException {
    ServerSocket socket = new ServerSocket(0);
    int port = socket.getLocalPort();
    socket.close();
    return port;
  }

  void stop() throws IOException {
    for (JWReader reader : readers) {
      if (reader.IsConnected) {
        reader.RFID_Close();
      }
    }
    for (Process link : links) {
      link.destroy();
    }
    for (ReaderStandIn standIn : standIns) {
      standIn.close();
    }
  }
}
