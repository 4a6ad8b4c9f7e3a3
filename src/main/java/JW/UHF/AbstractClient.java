/*
 * Shared transport logic for serial and network clients over one input and one output stream.
 * SetParsePacket must run before ReceiveThread starts, because the thread hands each batch of
 * available bytes to that parser. Receive stamps startTime whenever bytes arrive, and the thread
 * measures silence from that stamp. Send writes under lockObj and records failures in
 * reader.result instead of throwing.
 */
package JW.UHF;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * 抽象Client,网络与串口的公共信息与接口
 */
abstract class AbstractClient implements IClient {

  protected JWReader reader;
  protected InputStream in;
  protected OutputStream out;
  protected IParsePacket uhfParsePacket;
  /**
   * Refreshed by Receive on each arrival; ReceiveThread compares the time since then with
   * Constants.Max_KeepAlive_Time.
   */
  Date startTime = new Date(); // 计时开始时间
  protected Object lockObj = new Object(); // 同步锁

  /**
   * 设置数据解析类型
   */
  @Override
  public void SetParsePacket(ReaderVersion version) {
    // Any other value, including null, selects LinuxEParsePacket.
    if (version == ReaderVersion.V2) {
      uhfParsePacket = new JWParsePacket(this, reader);
    } else {
      uhfParsePacket = new LinuxEParsePacket(this, reader);
    }
  }

  /**
   * 后台接收解析线程
   */
  class ReceiveThread implements Runnable {
    @Override
    public void run() {
      while (IsAlive()) {
        Date endTime = new Date();
        // With keep-alive on, a silence longer than Max_KeepAlive_Time stops inventory, reports
        // Network_Exception, disconnects and ends the loop.
        if (reader.EnableKeepAlive == true && Util.DateDiffS(startTime, endTime) > Constants.Max_KeepAlive_Time) {
          reader.RFID_Stop_Inventory();
          reader.result = Result.Network_Exception;
          reader.FireReaderErrorEvent();
          Disconnect();
          break;
        }
        try {
          // Polling instead of a blocking read lets the loop recheck IsAlive and the timeout about
          // every 10 ms.
          if (in.available() > 0) {
            uhfParsePacket.ProcessData();
          } else {
            Thread.sleep(10);
          }
        } catch (IllegalArgumentException ex) {
          SDKLog.Error("{0}Receive Buffer OverFlow:", ex, reader.LogHeader);
          reader.result = Result.Receive_Buffer_OverFlow;
          reader.FireReaderErrorEvent();
        } catch (Exception ex) {
          SDKLog.Error("{0}Process Data Error:", ex, reader.LogHeader);
          reader.result = Result.Unknown_Exception;
          reader.FireReaderErrorEvent();
        }
      }
      reader.WakeUpInventory();
      reader.WakeUp();
    }
  }

  /**
   * 发送指令
   */
  @Override
  public void Send(byte[] sendData) {
    if (IsAlive()) {
      try {
        synchronized (lockObj) {
          out.write(sendData);
          out.flush();
          // JWSend packets carry the packet type in byte 0 and other packets in byte 4; after a
          // heartbeat the lock is held 100 ms longer, which delays the next send.
          if (reader.sendPacket instanceof JWSend) {
            if ((sendData[0] & 0xFF) == PacketType.HEART_PACK.getValue()) {
              Thread.sleep(100);
            }
          } else {
            if ((sendData[4] & 0xFF) == PacketType.HEART_PACK.getValue()) {
              Thread.sleep(100);
            }
          }
        }
      } catch (Exception ex) {
        SDKLog.Error("{0}Send Exception:", ex, reader.LogHeader);
        if (this instanceof SerialClient) {
          reader.result = Result.Serial_Exception;
        } else {
          reader.result = Result.Network_Exception;
        }
      }
    } else {
      // Nothing is written when disconnected; waiting threads are woken instead.
      reader.WakeUp();
      reader.WakeUpInventory();
    }
  }

  /**
   * 接收指令
   */
  @Override
  public byte[] Receive() {
    byte[] recvBytes = null;
    try {
      if (in.available() > 0) {
        startTime = new Date();
        int count = in.available();
        // One call takes at most 10240 bytes; with 25000 available, the rest stays for later
        // calls. Returns null when nothing is available or on error.
        if (count > Constants.Max_Process_Buffer) {
          count = Constants.Max_Process_Buffer;
        }
        recvBytes = new byte[count];
        in.read(recvBytes);
      }
    } catch (Exception ex) {
      SDKLog.Error("{0}Receive Exception:", ex, reader.LogHeader);
      if (this instanceof SerialClient) {
        reader.result = Result.Serial_Exception;
      } else {
        reader.result = Result.Network_Exception;
      }
    }

    return recvBytes;
  }

  /**
   * 清空缓冲区
   */
  @Override
  public void ClearReceiveBuffer() {
    try {
      if (in != null) {
        // Drops only the bytes available now; errors are ignored.
        in.read(new byte[in.available()]);
      }
    } catch (Exception e1) {
    }
  }
}
