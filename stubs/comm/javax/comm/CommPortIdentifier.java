/*
 * Stand-in for the Java Communications API (javax.comm), which no registry serves. Ports are
 * device paths, such as /dev/ttyUSB0, opened through jssc.
 */
package javax.comm;

import java.io.File;

import jssc.SerialPortException;

public class CommPortIdentifier
{
	private final String name;

	private CommPortIdentifier(String name)
	{
		this.name = name;
	}

	public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException
	{
		if (!new File(portName).exists())
		{
			throw new NoSuchPortException(portName);
		}
		return new CommPortIdentifier(portName);
	}

	/**
	 * Opens the port at once; jssc has no wait for another owner, so timeout is not used.
	 */
	public SerialPort open(String appName, int timeout) throws PortInUseException, NoSuchPortException
	{
		jssc.SerialPort port = new jssc.SerialPort(name);
		try
		{
			port.openPort();
			return new SerialPort(port);
		}
		catch (SerialPortException ex)
		{
			if (SerialPortException.TYPE_PORT_BUSY.equals(ex.getExceptionType())
					|| SerialPortException.TYPE_PORT_ALREADY_OPENED.equals(ex.getExceptionType()))
			{
				throw new PortInUseException(name);
			}
			throw new NoSuchPortException(ex.getMessage());
		}
	}
}
