/*
 * Stand-in for the Java Communications API (javax.comm), which no registry serves. It hands each
 * call on to an open jssc port.
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import jssc.SerialPortException;

public class SerialPort
{
	// Same values as jssc's, so they are handed on unchanged.
	public static final int DATABITS_8 = jssc.SerialPort.DATABITS_8;
	public static final int STOPBITS_1 = jssc.SerialPort.STOPBITS_1;
	public static final int PARITY_NONE = jssc.SerialPort.PARITY_NONE;

	private final jssc.SerialPort port;
	private volatile SerialPortEventListener listener;
	private volatile boolean notifyOnData = false;
	private boolean rts = false;
	private boolean dtr = false;

	SerialPort(jssc.SerialPort port) throws SerialPortException
	{
		this.port = port;
		port.addEventListener(new jssc.SerialPortEventListener()
		{
			public void serialEvent(jssc.SerialPortEvent event)
			{
				SerialPortEventListener current = listener;
				if (event.isRXCHAR() && event.getEventValue() > 0 && notifyOnData && current != null)
				{
					current.serialEvent(new SerialPortEvent(SerialPort.this, SerialPortEvent.DATA_AVAILABLE));
				}
			}
		}, jssc.SerialPort.MASK_RXCHAR);
	}

	public void notifyOnDataAvailable(boolean enable)
	{
		notifyOnData = enable;
	}

	public void setRTS(boolean enable)
	{
		rts = enable;
		try
		{
			port.setRTS(enable);
		}
		catch (SerialPortException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	public void setDTR(boolean enable)
	{
		dtr = enable;
		try
		{
			port.setDTR(enable);
		}
		catch (SerialPortException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * The driver's buffers are used as they are; jssc offers no way to size them.
	 */
	public void setInputBufferSize(int size)
	{
	}

	public void setOutputBufferSize(int size)
	{
	}

	public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity)
			throws UnsupportedCommOperationException
	{
		try
		{
			// RTS and DTR are passed again, since jssc sets both lines with the parameters. jssc
			// answers false where a line cannot be set, as on a pseudo-terminal; the port still works.
			port.setParams(baudRate, dataBits, stopBits, parity, rts, dtr);
		}
		catch (SerialPortException ex)
		{
			throw new UnsupportedCommOperationException(ex.getMessage());
		}
	}

	public void addEventListener(SerialPortEventListener eventListener) throws TooManyListenersException
	{
		if (listener != null)
		{
			throw new TooManyListenersException();
		}
		listener = eventListener;
	}

	public void removeEventListener()
	{
		listener = null;
	}

	public InputStream getInputStream() throws IOException
	{
		return new InputStream()
		{
			@Override
			public int available() throws IOException
			{
				try
				{
					return port.getInputBufferBytesCount();
				}
				catch (SerialPortException ex)
				{
					throw new IOException(ex);
				}
			}

			@Override
			public int read() throws IOException
			{
				byte[] one = new byte[1];
				return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
			}

			/**
			 * Takes what jssc holds, at most len bytes, waiting for one byte when none is there.
			 */
			@Override
			public int read(byte[] b, int off, int len) throws IOException
			{
				if (len == 0)
				{
					return 0;
				}
				try
				{
					byte[] data = port.readBytes(Math.max(1, Math.min(len, available())));
					System.arraycopy(data, 0, b, off, data.length);
					return data.length;
				}
				catch (SerialPortException ex)
				{
					throw new IOException(ex);
				}
			}
		};
	}

	public OutputStream getOutputStream() throws IOException
	{
		return new OutputStream()
		{
			@Override
			public void write(int b) throws IOException
			{
				write(new byte[] {(byte) b}, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException
			{
				byte[] data = new byte[len];
				System.arraycopy(b, off, data, 0, len);
				try
				{
					if (!port.writeBytes(data))
					{
						throw new IOException("write failed");
					}
				}
				catch (SerialPortException ex)
				{
					throw new IOException(ex);
				}
			}
		};
	}

	public void close()
	{
		try
		{
			port.closePort();
		}
		catch (SerialPortException ex)
		{
			throw new IllegalStateException(ex);
		}
	}
}
