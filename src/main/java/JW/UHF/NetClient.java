/*
 * Connects to a reader over TCP and keeps the shared JWReader's connection state in step with the
 * socket. Connect opens the socket with a connect timeout, stores its input and output streams in
 * the inherited fields and starts a maximum-priority receive thread. Disconnect wakes threads
 * waiting on the reader, closes the streams and the socket, and in its finally block always clears
 * IsConnected and signals the reader's keep-alive and release events. IsAlive checks the socket
 * and counts unread bytes, and it calls Disconnect if that check throws. Each constructor binds a
 * new JWParsePacket to this client and the reader.
 */
package JW.UHF;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

class NetClient extends AbstractClient {

	private Socket socket;
	private String ip;
	private int port;
	private int keepAliveTime = 1000;
	private int keepAliveInterval = 1000;
	private int connectWaitTime = 20000;

	/**
	 * 网络连接
	 * 
	 * @param _ip
	 *            IP地址
	 * @param _port
	 *            端口号，如2022
	 * @param _reader
	 *            读写器实例
	 */
	public NetClient(String _ip, int _port, JWReader _reader) {
		ip = _ip;
		port = _port;
		reader = _reader;
		uhfParsePacket = new JWParsePacket(this, reader);
	}

	/**
	 * 网络连接
	 * 
	 * @param _ip
	 *            IP地址
	 * @param _port
	 *            端口号，如2022
	 * @param _reader
	 *            读写器实例
	 */
	public NetClient(String _ip, int _port, int _keepAliveTime,
			int _keepAliveInterval, int _connectWaitTime, JWReader _reader) {
		ip = _ip;
		port = _port;
		reader = _reader;
		keepAliveTime = _keepAliveTime;
		keepAliveInterval = _keepAliveInterval;
		connectWaitTime = _connectWaitTime;
		uhfParsePacket = new JWParsePacket(this, reader);
	}

	@Override
	public boolean Connect() {
		boolean ret = false;
		try {
			socket = new Socket();
			socket.setReuseAddress(true);
			socket.setReceiveBufferSize(Constants.Max_Buffer);
			socket.setKeepAlive(true);

			SocketAddress sa = new InetSocketAddress(ip, port);
			try {
				// A failed or timed-out connect returns false without logging and leaves
				// IsConnected unchanged.
				socket.connect(sa, connectWaitTime);
			} catch (Exception ex) {
				return false;
			}

			in = socket.getInputStream();
			out = socket.getOutputStream();

			reader.IsConnected = true;
			ret = true;

			Thread receiveThread = new Thread(new ReceiveThread());
			receiveThread.setName("receive thread");
			receiveThread.setPriority(Thread.MAX_PRIORITY);
			receiveThread.start();
		} catch (Exception ex) {
			SDKLog.Error("{0}Connect Server Error:", ex, reader.LogHeader);
			return false;
		}

		return ret;
	}

	@Override
	public boolean Disconnect() {

		try {
			reader.WakeUp();
			reader.WakeUpInventory();
			in.close();
			out.close();
			if (socket != null)
				socket.close();

		} catch (Exception ex) {
			SDKLog.Error("{0}DisConnect Server Error:", ex, reader.LogHeader);
			// Errors are logged but still reported as success, and the finally block clears the
			// state either way.
			return true;
		} finally {
			reader.IsConnected = false;
			reader.NoticeKeepAliveEnd();
			reader.NoticeReleaseEvent();
			socket = null;
		}

		return true;
	}

	@Override
	public boolean IsAlive() {
		// A missing socket counts as a network failure and records Network_Exception on the
		// reader.
		if (socket == null) {
			reader.result = Result.Network_Exception;
			reader.IsConnected = false;
			return false;
		}

		try {
			// A closed socket only clears IsConnected and leaves reader.result as it was.
			if (socket.isClosed()) {
				reader.IsConnected = false;
				return false;
			}

			int count = in.available();

			// Reaching the threshold only logs a warning, and the connection is still reported
			// alive.
			if (count >= Constants.Max_Receive_Buffer) {
				SDKLog.Warn("{0}Receive Buffer Near Full.", reader.LogHeader);
			}

			return true;

		} catch (Exception ex) {
			SDKLog.Error("{0}Network Exception:", ex, reader.LogHeader);
			reader.result = Result.Network_Exception;
			Disconnect();

			return false;
		}
	}

}
