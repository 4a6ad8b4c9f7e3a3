/*
 * Stand-in for a UHF RFID reader, which these machines lack. It listens on 127.0.0.1 and answers
 * the commands of the JW.UHF SDK in the reader's V3 framing (or V2 when asked), from plain state:
 * its configuration, registers, a few tags, storage blocks and Ethernet settings.
 *
 * Run: ReaderStandIn <port> [v2|v3] [model] [firmware] [product]   (port 0 = any free port)
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReaderStandIn {

    private static final int RESERVED = 0, EPC = 1, TID = 2, USER = 3;
    /** Channels the stand-in reports as usable (C3, C1, MAC 0C02). */
    private static final int[] CHANNELS = {2, 16, 37, 48};

    /** One tag in the field: its four memory banks, the port that sees it and its RSSI in tenths. */
    private static class TagMemory {
        final byte[][] banks = new byte[4][];
        int port;
        int rssi;
        boolean epcLocked, userLocked;
    }

    private final int requestedPort;
    private final boolean v2;
    private final byte[] model, firmware, product;
    private final boolean eProduct;
    private final int antennas;
    private ServerSocket server;
    private volatile Socket socket;
    private volatile OutputStream out;
    private final Object writeLock = new Object();
    private volatile Thread rounds;

    // configuration returned by B3
    private final byte[] power = {30, 30, 30, 30};
    private int region, speed, inventoryTime = 1000, inventoryMode, gpo0, gpo1, gpi0, gpi1, workMode;
    private int session, target, searchMode, rssiEnable, rssi;
    private final Map<Integer, Integer> mac = new HashMap<Integer, Integer>();
    private final Map<Integer, Integer> oem = new HashMap<Integer, Integer>();
    private int dwellTime = 200, profile = 1, threshold = 0, writeFrequencyIndex = 125;
    private final List<TagMemory> tags = new CopyOnWriteArrayList<TagMemory>();
    private byte[] criteria;
    private int blockSize = 16;
    private final byte[][] blocks = new byte[16][0];
    private byte[] ip = {(byte) 192, (byte) 168, 1, 100}, mask = {(byte) 255, (byte) 255, (byte) 255, 0};
    private byte[] gateway = {(byte) 192, (byte) 168, 1, 1};
    private int ipPort = 2022, dhcp;

    public ReaderStandIn(int port, boolean v2, String model, String firmware, String product) {
        this.requestedPort = port;
        this.v2 = v2;
        this.model = hex(model);
        // main and sub version as decimal pairs: 0130 is 1.30
        this.firmware = bytes(Integer.parseInt(firmware.substring(0, 2)), Integer.parseInt(firmware.substring(2, 4)));
        this.product = hex(product);
        this.eProduct = "12121212".equals(product);
        this.antennas = model.charAt(3) - '0';
        mac.put(0x0B06, 31);
        mac.put(0x010A, 0x000DC65E);
        oem.put(0x009D, 0);
        oem.put(0x009F, 0x01100200);
        for (int i = 1; i <= 3; i++) {
            TagMemory tag = new TagMemory();
            tag.banks[RESERVED] = bytes(0x12, 0x34, 0x56, 0x70 + i, 0, 0, 0, 0);
            tag.banks[EPC] = bytes(0x30, 0x08, 0x33, 0xB2, 0xDD, 0xD9, 0x01, 0x40, 0, 0, 0, i);
            tag.banks[TID] = bytes(0xE2, 0x00, 0x34, 0x12, 0x01, 0x30, 0, 0, 0, 0, 0, i);
            tag.banks[USER] = new byte[32];
            tag.port = (i - 1) % antennas;
            // Each tag keeps a fixed RSSI of -550, -600 or -650 tenths for i = 1, 2, 3, where a
            // real reader measures it again on every read.
            tag.rssi = -500 - 50 * i;
            tags.add(tag);
        }
    }

    public static void main(String[] args) throws Exception {
        boolean v2 = args.length > 1 && "v2".equals(args[1]);
        ReaderStandIn standIn = new ReaderStandIn(Integer.parseInt(args[0]), v2,
                args.length > 2 ? args[2] : "1204", args.length > 3 ? args[3] : (v2 ? "0130" : "0400"),
                args.length > 4 ? args[4] : "12121212");
        standIn.start();
        System.out.println(standIn.getPort());
    }

    public void start() throws IOException {
        server = new ServerSocket(requestedPort, 1, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(new Runnable() {
            public void run() {
                while (!server.isClosed()) {
                    try {
                        // A new host takes the place of the one before, as on a reader.
                        final Socket s = server.accept();
                        Socket previous = socket;
                        if (previous != null) {
                            previous.close();
                        }
                        stopRounds();
                        socket = s;
                        out = s.getOutputStream();
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    serve(s);
                                } catch (IOException ex) {
                                    // the host went away
                                }
                            }
                        }, "reader stand-in host").start();
                    } catch (IOException ex) {
                        // closed
                    }
                }
            }
        }, "reader stand-in");
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Frames a payload and sends it to the connected host, as a reader does on its own. */
    public void send(byte[] payload) throws IOException {
        write(payload);
    }

    public void close() throws IOException {
        stopRounds();
        server.close();
        Socket s = socket;
        if (s != null) {
            s.close();
        }
    }

    private void serve(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        byte[] buffer = new byte[4096];
        byte[] pending = new byte[0];
        int n;
        try {
            while ((n = in.read(buffer)) > 0) {
                byte[] got = Arrays.copyOf(buffer, n);
                if (v2) {
                    // A V2 reader has no FF command, so a V3 frame is not answered.
                    if ((got[0] & 0xFF) != 0xFF) {
                        splitV2(got);
                    }
                    continue;
                }
                pending = concat(pending, got);
                int pos = 0;
                while (true) {
                    while (pos + 1 < pending.length && !(pending[pos] == (byte) 0xFF && pending[pos + 1] == (byte) 0xFF)) {
                        pos++;
                    }
                    if (pending.length - pos < 4 || pending.length - pos < 5 + (pending[pos + 3] & 0xFF)) {
                        break;
                    }
                    int len = pending[pos + 3] & 0xFF;
                    byte x = 0;
                    for (int i = pos; i < pos + 4 + len; i++) {
                        x ^= pending[i];
                    }
                    if (len > 0 && x == pending[pos + 4 + len]) {
                        handle(pending[pos + 4] & 0xFF, Arrays.copyOfRange(pending, pos + 5, pos + 4 + len));
                    }
                    pos += 5 + len;
                }
                pending = Arrays.copyOfRange(pending, pos, pending.length);
            }
        } finally {
            if (socket == s) {
                stopRounds();
                out = null;
            }
            s.close();
        }
    }

    /** V2 commands carry no length; each read is taken as commands of the lengths they have. */
    private void splitV2(byte[] got) throws IOException {
        int pos = 0;
        while (pos < got.length) {
            int t = got[pos] & 0xFF;
            int count = pos + 3 < got.length ? got[pos + 3] & 0xFF : 0;
            int len;
            switch (t) {
                case 0xA7: case 0xA9: case 0x80: len = 8; break;
                case 0xF7: case 0xC0: case 0xF6: len = 4 + count; break;
                case 0x81: case 0x82: len = 8 + count; break;
                case 0xD2: len = got.length; break;
                default: len = 4;
            }
            int end = Math.min(got.length, pos + 1 + len);
            handle(t, Arrays.copyOfRange(got, pos + 1, end));
            pos = end;
        }
    }

    private synchronized void handle(int t, byte[] d) throws IOException {
        d = Arrays.copyOf(d, Math.max(d.length, 8));
        int addr = be(d, 0, 2);
        TagMemory tag;
        switch (t) {
            case 0xF0:
                reply(t, bytes(0x00, 0x01, 0x20, 0x26, 0x12, 0x17), model, bytes(0x01, 0x00, 0x00, 0x01), product);
                return;
            case 0xB4: case 0xC7: data(t, firmware); return;
            case 0xB3: reply(t, config()); return;
            case 0xA6: data(t, int4(addr == 0x0C02 ? channelEnabled(mac.get(0x0C01)) : value(mac, addr))); return;
            case 0xA8: data(t, int4(value(oem, addr))); return;
            case 0xA7: mac.put(addr, be(d, 4, 4)); break;
            case 0xA9: oem.put(addr, be(d, 4, 4)); break;
            // The power values are only stored and given back by B3; they change nothing about
            // which tags are reported or their RSSI, unlike a real reader, whose transmit power
            // changes what it can read.
            case 0xF3: System.arraycopy(d, 0, power, 0, 4); break;
            case 0xF5: region = d[0]; break;
            case 0xFA: speed = d[0]; break;
            case 0xB0: inventoryTime = be(d, 0, 4); break;
            case 0xB1: inventoryMode = d[0]; break;
            case 0xB2: gpo0 = d[0]; gpo1 = d[1]; gpi0 = d[2]; gpi1 = d[3]; break;
            case 0xCE: gpo0 = d[0]; gpo1 = d[1]; break;
            case 0xCD: gpi0 = d[0]; gpi1 = d[1]; break;
            case 0xB5: workMode = d[0]; break;
            case 0xB6: session = d[0]; target = d[1]; searchMode = d[2]; break;
            case 0xB7: rssiEnable = d[0]; rssi = (short) be(d, 1, 2); break;
            case 0xCA: dwellTime = be(d, 0, 4); break;
            case 0x60: data(t, int4(dwellTime)); return;
            case 0x86: profile = d[0]; break;
            case 0x87: data(t, bytes(profile)); return;
            case 0x78: threshold = be(d, 0, 2); break;
            case 0x79: data(t, bytes(threshold >> 8, threshold)); return;
            case 0x7A: writeFrequencyIndex = d[0] & 0xFF; break;
            case 0x7B: data(t, bytes(writeFrequencyIndex)); return;
            case 0xF1: startRounds(t, d[0] == 1, null); return;
            case 0xC4: startRounds(t, false, d); return;
            case 0xF2:
                stopRounds();
                reply(t, bytes(0xF0, 0x00));
                return;
            case 0xBA:
                // Before 4.00 the access password goes unanswered; the SDK does not wait for it.
                if (firmware[0] < 4) {
                    return;
                }
                break;
            case 0xF6: criteria = d; break;
            case 0xF8: criteria = null; break;
            case 0xFB: case 0x80: case 0xC8:
                tag = firstTag();
                byte[] read = tag == null ? null : bank(tag, d);
                if (read == null) {
                    fail(t);
                } else if (t == 0xC8) {
                    reply(t, record(tag, read));
                } else {
                    data(t, read);
                }
                return;
            case 0xF7: case 0xC0: case 0x81: case 0x82:
                tag = firstTag();
                if (tag == null || !write(tag, d, t == 0x81 || t == 0x82 ? 8 : 4)) {
                    fail(t);
                    return;
                }
                break;
            case 0xFC: case 0xFD:
                if (firstTag() == null) {
                    fail(t);
                    return;
                }
                break;
            case 0xC5: case 0xC6:
                tag = firstTag();
                if (tag == null) {
                    fail(t);
                    return;
                }
                boolean lock = t == 0xC5;
                tag.epcLocked = d[0] == 1 ? lock : tag.epcLocked;
                tag.userLocked = d[1] == 1 ? lock : tag.userLocked;
                break;
            case 0xFE:
                for (TagMemory candidate : matchingTags()) {
                    if (Arrays.equals(Arrays.copyOf(candidate.banks[RESERVED], 4), Arrays.copyOf(d, 4))) {
                        tags.remove(candidate);
                        reply(t, bytes(0, 0));
                        return;
                    }
                }
                fail(t);
                return;
            case 0xC9:
                byte[] connected = new byte[4];
                for (int i = 0; i < 4; i++) {
                    connected[i] = (byte) (i < antennas ? 1 : 0);
                }
                data(t, connected);
                return;
            case 0xC3: data(t, channelMasks()); return;
            case 0xC1:
                for (int channel : CHANNELS) {
                    reply(0xCC, bytes(channel), int4(300 + channel), int4(20 + channel));
                }
                data(t, channelMasks());
                return;
            case 0xD0:
                if (addr >= blocks.length) {
                    fail(t);
                } else {
                    data(t, Arrays.copyOf(blocks[addr], blockSize));
                }
                return;
            case 0xD1: data(t, bytes(blocks.length)); return;
            case 0xD2:
                if (addr >= blocks.length) {
                    fail(t);
                    return;
                }
                blocks[addr] = Arrays.copyOfRange(d, 4, 4 + blockSize);
                break;
            case 0xD3: data(t, bytes(blockSize)); return;
            case 0xD4: blockSize = d[0] & 0xFF; break;
            case 0xE4: ip = Arrays.copyOf(d, 4); break;
            case 0xE5: ipPort = be(d, 0, 4); break;
            case 0xE6: mask = Arrays.copyOf(d, 4); break;
            case 0xE7: gateway = Arrays.copyOf(d, 4); break;
            case 0xE8: dhcp = d[0]; break;
            case 0xE9: reply(t, ip, int4(ipPort), mask, gateway, bytes(dhcp)); return;
            default:
                break;
        }
        reply(t, bytes(0, 0));
    }

    private byte[] config() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(power, 0, 4);
        b.write(region);
        b.write(speed);
        b.write(int4(inventoryTime), 0, 4);
        if (eProduct) {
            b.write(inventoryMode);
        }
        b.write(gpo0);
        b.write(gpo1);
        b.write(gpi0);
        b.write(gpi1);
        if (eProduct) {
            b.write(workMode);
        }
        b.write(session);
        b.write(target);
        b.write(searchMode);
        b.write(rssiEnable);
        b.write(rssi >> 8);
        b.write(rssi);
        return b.toByteArray();
    }

    /** Reports tags (F1) or tags with bank data (C4): once in OnlyOne mode, else every 100 ms until F2. */
    private void startRounds(final int t, final boolean firstOnly, final byte[] request) {
        stopRounds();
        final boolean once = inventoryMode == 1;
        rounds = new Thread(new Runnable() {
            public void run() {
                try {
                    do {
                        for (TagMemory tag : matchingTags()) {
                            byte[] read = request == null ? null : bank(tag, request);
                            if (request == null) {
                                reply(t, bytes(tag.port, tag.rssi >> 8, tag.rssi), tag.banks[EPC]);
                            } else if (read != null) {
                                reply(t, record(tag, read));
                            }
                            if (firstOnly) {
                                break;
                            }
                        }
                        if (once) {
                            reply(t, bytes(0, 0));
                            return;
                        }
                        Thread.sleep(100);
                    } while (!Thread.currentThread().isInterrupted());
                } catch (InterruptedException ex) {
                    // stopped
                } catch (IOException ex) {
                    // host gone
                }
            }
        }, "reader stand-in rounds");
        rounds.start();
    }

    private void stopRounds() {
        Thread running = rounds;
        if (running != null && running != Thread.currentThread()) {
            running.interrupt();
            try {
                running.join();
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** 00 00 00 L port rssi(2) EPC 00 M 00 00 data, as in group read reports and fast read replies. */
    private static byte[] record(TagMemory tag, byte[] read) {
        byte[] epc = tag.banks[EPC];
        return concat(bytes(0, 0, 0, epc.length + 3, tag.port, tag.rssi >> 8, tag.rssi), epc,
                bytes(0, read.length + 2, 0, 0), read);
    }

    /** The bytes that bank, offset-low, count, offset-high ask for, or null when out of range. */
    private static byte[] bank(TagMemory tag, byte[] d) {
        byte[] memory = tag.banks[d[0] & 3];
        int offset = (d[1] & 0xFF) | (d[3] & 0xFF) << 8;
        int count = d[2] & 0xFF;
        return offset + count > memory.length ? null : Arrays.copyOfRange(memory, offset, offset + count);
    }

    private static boolean write(TagMemory tag, byte[] d, int dataStart) {
        int b = d[0] & 3;
        int offset = (d[1] & 0xFF) | (d[3] & 0xFF) << 8;
        int count = d[2] & 0xFF;
        if ((b == EPC && tag.epcLocked) || (b == USER && tag.userLocked) || offset + count > tag.banks[b].length) {
            return false;
        }
        System.arraycopy(Arrays.copyOfRange(d, dataStart, dataStart + count), 0, tag.banks[b], offset, count);
        return true;
    }

    private TagMemory firstTag() {
        List<TagMemory> matching = matchingTags();
        return matching.isEmpty() ? null : matching.get(0);
    }

    /** Tags that meet the criteria set by F6: bank offset count match(00 = match, 01 = not) mask. */
    private List<TagMemory> matchingTags() {
        List<TagMemory> matching = new ArrayList<TagMemory>();
        byte[] c = criteria;
        for (TagMemory tag : tags) {
            if (c != null) {
                byte[] memory = tag.banks[c[0] & 3];
                int offset = c[1] & 0xFF, count = c[2] & 0xFF;
                boolean equal = offset + count <= memory.length && Arrays.equals(
                        Arrays.copyOfRange(memory, offset, offset + count), Arrays.copyOfRange(c, 4, 4 + count));
                if (equal != (c[3] == 0)) {
                    continue;
                }
            }
            matching.add(tag);
        }
        return matching;
    }

    private static int channelEnabled(Integer channel) {
        for (int enabled : CHANNELS) {
            if (channel != null && enabled == channel) {
                return 1;
            }
        }
        return 0;
    }

    /** Two little-endian masks: bit i of the first is channel i, bit i of the second channel 32 + i. */
    private static byte[] channelMasks() {
        long bits = 0;
        for (int channel : CHANNELS) {
            bits |= 1L << channel;
        }
        byte[] masks = new byte[8];
        for (int i = 0; i < 8; i++) {
            masks[i] = (byte) (bits >> (8 * i));
        }
        return masks;
    }

    private static int value(Map<Integer, Integer> registers, int addr) {
        Integer value = registers.get(addr);
        return value == null ? 0 : value;
    }

    private void fail(int t) throws IOException {
        reply(t, bytes(0x00, 0x01));
    }

    private void data(int t, byte[] body) throws IOException {
        reply(t, bytes(0, 0), body);
    }

    /** Payload T N body, N = body length. */
    private void reply(int t, byte[]... body) throws IOException {
        byte[] all = concat(body);
        write(concat(bytes(t, all.length), all));
    }

    /** V3: FF FF 00 L payload X, X = XOR of payload and L; V2: the payload alone. */
    private void write(byte[] payload) throws IOException {
        byte[] frame = payload;
        if (!v2) {
            frame = concat(bytes(0xFF, 0xFF, 0x00, payload.length), payload, new byte[1]);
            byte x = (byte) payload.length;
            for (byte b : payload) {
                x ^= b;
            }
            frame[frame.length - 1] = x;
        }
        synchronized (writeLock) {
            OutputStream o = out;
            if (o != null) {
                o.write(frame);
                o.flush();
            }
        }
    }

    private static int be(byte[] d, int off, int len) {
        int value = 0;
        for (int i = off; i < off + len; i++) {
            value = value << 8 | (d[i] & 0xFF);
        }
        return value;
    }

    private static byte[] int4(int v) {
        return bytes(v >> 24, v >> 16, v >> 8, v);
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    private static byte[] hex(String text) {
        byte[] b = new byte[text.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            b.write(part, 0, part.length);
        }
        return b.toByteArray();
    }
}
