/*
 * Client over javax.comm. Connect looks up the port and configures RTS, DTR, buffer sizes and 8N1
 * framing. It subscribes to data-available events and keeps the port's streams in the inherited in
 * and out fields. serialEvent passes each arrival to the JWParsePacket. Disconnect removes the
 * listener, then closes the streams and finally the port.
 */
package JW.UHF;

import java.io.IOException;
import java.util.TooManyListenersException;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

/**
 * Serial port client based on javax.comm.
 *
 */
class SerialClientByComm extends AbstractClient implements SerialPortEventListener
{
	String PortName;
	SerialPort serialPort;
	int baudRate;
	boolean dtrEnable = false;
	boolean rtsEnable = false;

	public SerialClientByComm(String _portID, JWReader _reader, int _baudRate)
	{
		PortName = _portID;
		reader = _reader;
		baudRate = _baudRate;
		uhfParsePacket = new JWParsePacket(this, reader);
	}

	public SerialClientByComm(String _serialPort, JWReader _reader, int _baudRate, boolean _dtrEnable, boolean _rtsEnable)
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
		try
		{
			CommPortIdentifier commPortIdentifier = CommPortIdentifier.getPortIdentifier(PortName);
			// The owner name is recorded with the port. Opening waits up to 2000 ms for a busy
			// port before PortInUseException is thrown.
			serialPort =(SerialPort) commPortIdentifier.open("Simple Serial", 2000);
			// Without this call, serialEvent never receives DATA_AVAILABLE events.
			serialPort.notifyOnDataAvailable(true);
			serialPort.setRTS(this.rtsEnable);
			serialPort.setDTR(this.dtrEnable);
			serialPort.setInputBufferSize(Constants.Max_Buffer);
			serialPort.setOutputBufferSize(Constants.Max_Buffer);
			serialPort.setSerialPortParams(this.baudRate, SerialPort.DATABITS_8, SerialPort.STOPBITS_1,
					SerialPort.PARITY_NONE);

			serialPort.addEventListener(this);

			in = serialPort.getInputStream();
			out = serialPort.getOutputStream();
			
			InitResult = true;
			reader.IsConnected = true;
		}
		catch (NoSuchPortException ex)
		{
			SDKLog.Error("{0}Open Serial Error,No Such Port", reader.LogHeader);
		}
		catch (PortInUseException ex)
		{
			SDKLog.Error("{0}Open Serial Error,Port In Use", reader.LogHeader);
		}
		catch (UnsupportedCommOperationException ex)
		{
			SDKLog.Error("{0}Open Serial Error,Unsupported Comm Operation", reader.LogHeader);
		}
		catch (TooManyListenersException ex)
		{
			SDKLog.Error("{0}Open Serial Error,Too Many Listeners", reader.LogHeader);
		}
		catch (IOException ex)
		{
			SDKLog.Error("{0}Open Serial Error,IOException", reader.LogHeader);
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

		if (IsAlive())
		{
			try
			{
				// The listener is removed first so no event reads from streams that are being
				// closed.
				serialPort.removeEventListener();
				in.close();
				out.close();
				serialPort.close();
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
		// A non-null port counts as alive without an open check. Only a failing in.available()
		// records Serial_Exception and calls WakeUpInventory and WakeUp. A null port does not
		// clear IsConnected here.
		if (serialPort == null)
		{
			reader.result = Result.Serial_Exception;
			return false;
		}

		try
		{
			//Alert when receive buffer is near full.
			if (in.available() >= Constants.Max_Receive_Buffer)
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

	/**
	 * Synchronized on this client, so overlapping notifications cannot run ProcessData through
	 * this listener at the same time.
	 */
	public synchronized void serialEvent(SerialPortEvent serialPortEvent)
	{
		if (serialPortEvent.getEventType() == SerialPortEvent.DATA_AVAILABLE)
		{
			uhfParsePacket.ProcessData();
		}
	}
}
