/*
 * Carries reader traffic over a jssc serial port. Connect opens the port and registers this object
 * as the event listener. jssc then calls serialEvent on its event thread, which hands incoming
 * bytes to the JWParsePacket created in the constructor. IsAlive, Send and Receive write the
 * reader's IsConnected and result fields as failures occur. Disconnect calls the reader's WakeUp
 * and WakeUpInventory before closing.
 */
package JW.UHF;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;

/**
 * Serial port client based on jssc.
 *
 */
class SerialClient extends AbstractClient implements SerialPortEventListener
{
	String PortName;
	SerialPort serialPort;
	int baudRate;
	boolean dtrEnable = false;
	boolean rtsEnable = false;

	/**
	 * Create serial client.
	 */
	public SerialClient(String _serialPort, JWReader _reader, int _baudRate)
	{
		this.PortName = _serialPort;
		this.reader = _reader;
		this.baudRate = _baudRate;
		uhfParsePacket = new JWParsePacket(this, reader);
	}

	/**
	 * Create serial client.
	 */
	public SerialClient(String _serialPort, JWReader _reader, int _baudRate, boolean _dtrEnable, boolean _rtsEnable)
	{
		this.PortName = _serialPort;
		this.reader = _reader;
		this.baudRate = _baudRate;
		this.dtrEnable = _dtrEnable;
		this.rtsEnable = _rtsEnable;
		uhfParsePacket = new JWParsePacket(this, reader);
	}

	@Override
	public boolean Connect()
	{
		boolean InitResult = false;
		// A new SerialPort is created on every call. On failure false is returned and
		// reader.IsConnected is left as it was.
		serialPort = new SerialPort(PortName);

		try
		{
			serialPort.openPort();
			// jssc's argument order is baud, data bits, stop bits, parity, RTS, DTR; 8, 1, 0 give
			// 8N1 framing.
			serialPort.setParams(this.baudRate, 8, 1, 0, this.rtsEnable, this.dtrEnable);
			serialPort.addEventListener(this);
			InitResult = true;
			reader.IsConnected = true;

		}
		catch (Exception ex)
		{
			SDKLog.Error("{0}Open Serial Error:", ex, reader.LogHeader);
		}

		return InitResult;
	}

	@Override
	public boolean Disconnect()
	{
		reader.WakeUp();
		reader.WakeUpInventory();

		// The close is attempted only when IsAlive passes. In every case the reader is marked
		// disconnected and true is returned.
		if (IsAlive())
		{
			try
			{
				serialPort.removeEventListener();
				serialPort.closePort();
			}
			catch (Exception ex)
			{
				SDKLog.Error("{0}Close Serial Exception:", ex, reader.LogHeader);
			}
			finally
			{
				serialPort = null;
			}
		}

		reader.IsConnected = false;
		reader.NoticeKeepAliveEnd();
		reader.NoticeReleaseEvent();
		serialPort = null;
		return true;
	}

	@Override
	public boolean IsAlive()
	{
		// This check has side effects. A missing port records Serial_Exception, a closed port
		// clears IsConnected, and a failed query records Serial_Exception and wakes the reader.
		if (serialPort == null)
		{
			reader.IsConnected = false;
			reader.result = Result.Serial_Exception;
			return false;
		}

		try
		{
			if (serialPort.isOpened() == false)
			{
				reader.IsConnected = false;
				return false;
			}

			//Alert when receive buffer is near full.
			if (serialPort.getInputBufferBytesCount() >= Constants.Max_Receive_Buffer)
			{
				SDKLog.Warn("{0}Receive Buffer Near Full.", reader.LogHeader);
			}

			return true;
		}
		catch (Exception ex)
		{
			SDKLog.Error("{0}Serial Exception:", ex, reader.LogHeader);
			reader.result = Result.Serial_Exception;
			reader.WakeUpInventory();
			reader.WakeUp();
			return false;
		}
	}

	@Override
	public void Send(byte[] sendData)
	{
		if (IsAlive())
		{
			try
			{
				// The write and any heartbeat pause both hold the inherited lockObj, so the next
				// Send waits out the 100 ms.
				synchronized (lockObj)
				{
					serialPort.writeBytes(sendData);
					// The packet type byte is at offset 0 with JWSend framing and at offset 4
					// otherwise. & 0x00FF maps the signed byte to 0–255 before the comparison.
					if (reader.sendPacket instanceof JWSend)
					{
						if ((sendData[0] & 0x00FF) == PacketType.HEART_PACK.getValue())
						{
							Thread.sleep(100);
						}
					}
					else
					{
						if ((sendData[4] & 0x00FF) == PacketType.HEART_PACK.getValue())
						{
							Thread.sleep(100);
						}
					}
				}
			}
			catch (Exception ex)
			{
				SDKLog.Error("{0}Send Exception:", ex, reader.LogHeader);
				reader.result = Result.Serial_Exception;
			}
		}
		else
		{
			// No write happens; the reader's WakeUp methods are called instead.
			reader.WakeUp();
			reader.WakeUpInventory();
		}
	}

	@Override
	public byte[] Receive()
	{
		byte[] recvBytes = null;

		try
		{
			if (serialPort.getInputBufferBytesCount() > 0)
			{
				int count = serialPort.getInputBufferBytesCount();
				// Reads are capped at Max_Process_Buffer bytes and the rest waits for the next
				// call. The method returns null when nothing is buffered or the read fails.
				if (count > Constants.Max_Process_Buffer)
				{
					count = Constants.Max_Process_Buffer;
				}
				recvBytes = serialPort.readBytes(count);
			}
		}
		catch (Exception ex)
		{
			SDKLog.Error("{0}Receive Exception:", ex, reader.LogHeader);
			reader.result = Result.Serial_Exception;
		}
		return recvBytes;
	}

	@Override
	public void ClearReceiveBuffer()
	{
		try
		{
			// readBytes() with no count takes every buffered byte and discards it; errors are
			// ignored.
			if (serialPort != null && serialPort.isOpened())
				serialPort.readBytes();
		}
		catch (Exception ex)
		{
		}
	}

	public void serialEvent(SerialPortEvent serialPortEvent)
	{
		// For RXCHAR events, getEventValue is the number of bytes waiting, so empty notifications
		// are skipped.
		if (serialPortEvent.isRXCHAR() && serialPortEvent.getEventValue() > 0)
		{
			uhfParsePacket.ProcessData();
		}
	}
}
