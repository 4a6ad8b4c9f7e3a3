/*
 * Drives a UHF RFID reader over a serial port or TCP link. Each command method fills a small
 * payload, and SendInnerData queues the assembled packet. It then blocks on myResetEvent until a
 * reply handler such as SetReadData stores data and calls WakeUp, or until the timeout ends the
 * wait. The PcToHost thread, started by RFID_Open, drains the queue, paces the sends and may start
 * keep-alive threads. RFID_Open must run first: it picks the packet format and loads the chip
 * type, product type and firmware version that later methods branch on, while the shared result
 * field, readData and RUNNING flag allow one command at a time.
 */
package JW.UHF;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JWReader {

	/**
	 * Transport chosen by the constructor, either NetClient or a serial client; PcToHost sends
	 * queued packets through it, while inventory, group read and Send_Command write to it
	 * directly.
	 */
	private IClient client;
	/**
	 * Outcome of the latest command. Each command presets it, usually to Wait_TimeOut or
	 * Interface_Not_Avaliable, before sending; unless something changes it during the wait, that
	 * preset is what the caller gets back. GoToError overwrites it with Unknown_Exception.
	 */
	protected Result result;
	/**
	 * Only in API mode does SendInnerData queue and wait; in any other mode the command methods
	 * send nothing and return their preset result.
	 */
	protected RunningMode runningMode = RunningMode.API;
	/**
	 * Target object passed to RFID_Get_Config; SetModelConfiguration fills it from the reply, so
	 * it must be assigned before that reply arrives.
	 */
	private RfidSetting rfidSetting = null;
	/**
	 * Caller's FirmwareInfo, stored by the firmware queries and filled by SetFirmwareInfo;
	 * RFID_Open reads the version from it afterwards.
	 */
	private FirmwareInfo fi = null;
	/**
	 * Single slot for text replies: register, read, profile, storage and threshold queries clear
	 * or preset it, send, and then parse what SetReadData left there.
	 */
	private ValueObject readData = new ValueObject();
	/**
	 * Set by SetFastReadData; RFID_Fast_Read clears it before sending, so null after the wait
	 * means no tag answered.
	 */
	private Tag tagData = null;
	/**
	 * Set by SetOptimalChannel and cleared before each query, so a list from an earlier call is
	 * never appended.
	 */
	private List<Integer> optimal_channel = null;
	/**
	 * Caller's ProductInfo, filled by SetProductInfo; the buzzer, signal-threshold and
	 * write-frequency methods read CHIP_TYPE from it, so a product-info query (RFID_Open performs
	 * one) must come first.
	 */
	private ProductInfo pi = null;
	/**
	 * Caller's object, filled by SetIPConfiguration during IP_Get_Configuration.
	 */
	private IPConfiguration ipConfiguration = null;
	/**
	 * The constructor sets either serialPort or ip and port, and the one it sets also forms
	 * LogHeader.
	 */
	private String serialPort;
	private String ip;
	private int port;
	/**
	 * Static, so antenna presence reported by any reader's product info is shared by every
	 * JWReader instance; entries are added or overwritten, never removed here.
	 */
	protected static Map<Integer, Boolean> antennaPortExists = new HashMap<Integer, Boolean>();
	/**
	 * Per-antenna connection flags filled by the reply to CHECK_ANTENNA_CONNECTED;
	 * RFID_Check_Antenna clears the list before each check and then reads the entry at the antenna
	 * index.
	 */
	protected List<Integer> AntennaCheckResult = new ArrayList<Integer>();
	/**
	 * Stays E until product info arrives; the storage, IP and save-config methods run only for E.
	 */
	protected ProductType productType = ProductType.E;
	/**
	 * True while a command waits for its reply or while a synchronous inventory or group read
	 * runs; during that time SendData refuses new commands with Module_Is_Busy.
	 */
	private boolean RUNNING = false;
	/**
	 * Set by WakeUp once the reply to the pending command has been handled; SendInnerData waits on
	 * it.
	 */
	private ManualResetEvent myResetEvent = new ManualResetEvent(false);
	/**
	 * Released by WakeUpInventory to end a synchronous inventory or group read, which waits on it
	 * with no timeout.
	 */
	private ManualResetEvent inventoryResetEvent = new ManualResetEvent(false);
	/**
	 * Set by NoticeKeepAliveEnd; RFID_Open waits on it after queuing its first heart packet, and
	 * each KeepAlive runnable receives it.
	 */
	private ManualResetEvent keepAliveResetEvent = new ManualResetEvent(false);
	/**
	 * Releases PcToHost from its wait after sending a non-heart packet; SendInnerData sets it
	 * after its own wait ends, and NoticeReleaseEvent sets it too.
	 */
	private ManualResetEvent notifySendEvent = new ManualResetEvent(false);
	/**
	 * Releases PcToHost from its wait after sending a heart packet; it is set at the end of the
	 * keep-alive handshake in RFID_Open and by NoticeReleaseEvent.
	 */
	private ManualResetEvent notifyKeepAliveEvent = new ManualResetEvent(false);
	protected String errorCode = "0000";

	/**
	 * Listener sets are created on the first add, so each Fire method checks for null; because
	 * they are HashSets, adding an equal listener twice registers it once, and the call order is
	 * not defined.
	 */
	private Set<TagEventListener> tagListener;
	private Set<GPIEventListener> gpiListener;
	private Set<KeepAliveListener> keepAliveListener;
	private Set<ReaderErrorEventListener> readerErrorEventListener;
	private Set<CommandResponseEventListener> commandResponseEventListener;
	private Set<ChannelResponseEventListener> channelResponseEventListener;

	/**
	 * The caller's choice, set by RFID_Open; keep-alive runs only when both this and
	 * supportKeepAlive are true.
	 */
	protected boolean EnableKeepAlive = true;
	/**
	 * Set by RFID_Open when the firmware meets the chip's minimum version; nothing here resets it
	 * to false, so it carries over to a later reopen.
	 */
	private boolean supportKeepAlive = false;

	/**
	 * Firmware version parts copied from fi in RFID_Open. Methods combine them as MainVersion *
	 * 100 + SubVersion, so 1.25 gives 125 and 4.0 gives 400, the threshold at which reads and
	 * writes switch to the packet layouts that carry the password.
	 */
	protected int MainVersion = 0;
	protected int SubVersion = 0;
	protected boolean IsConnected = false;
	// 日志头,串口使用串口名，网口使用IP地址
	protected String LogHeader = "";

	/**
	 * Chosen in RFID_Open from OEM register 9D: exactly 00000000 gives FCC, and anything else
	 * gives ETSI; both fixed-frequency setters send only for FCC.
	 */
	protected RFSType RFS_Type = RFSType.FCC;

	/**
	 * Stays R2000 until product info arrives; it selects the keep-alive version threshold and
	 * disables several commands on M100.
	 */
	private ChipType chipType = ChipType.R2000;
	/**
	 * Packet assembler; Retry_Open replaces it with whichever of LinuxESend or JWSend got a reply
	 * to the open command.
	 */
	protected ISend sendPacket = null;
	/**
	 * Holds assembled packets in order so that PcToHost sends them one at a time.
	 */
	private SendQueue sendQueue = new SendQueue();

	/**
	 * 唤醒等待线程
	 */
	protected void WakeUp()
	{
		// Ends the wait in SendInnerData. Every reply handler below stores its data before calling
		// this, so the released command reads complete data.
		myResetEvent.Set();
	}

	/**
	 * 唤醒盘点事件
	 */
	protected void WakeUpInventory()
	{
		// Ends the unbounded wait of a synchronous inventory or group read.
		inventoryResetEvent.Set();
	}

	/**
	 * 添加标签上报事件监听器
	 *
	 * @param eventListener
	 */
	public void addTagListener(TagEventListener eventListener)
	{
		if (tagListener == null)
		{
			tagListener = new HashSet<TagEventListener>();
		}
		tagListener.add(eventListener);
	}

	/**
	 * 添加输入输出变化事件监听器
	 *
	 * @param eventListener
	 */
	public void addGPIListener(GPIEventListener eventListener)
	{
		if (gpiListener == null)
		{
			gpiListener = new HashSet<GPIEventListener>();
		}
		gpiListener.add(eventListener);
	}

	/**
	 * 添加KeepAlive信号监听器
	 *
	 * @param eventListener
	 */
	public void addKeepAliveListener(KeepAliveListener eventListener)
	{
		if (keepAliveListener == null)
		{
			keepAliveListener = new HashSet<KeepAliveListener>();
		}
		keepAliveListener.add(eventListener);
	}

	/**
	 * 添加读写器错误消息监听器
	 *
	 * @param eventListener
	 */
	public void addKeepAliveListener(ReaderErrorEventListener eventListener)
	{
		// This overload takes a ReaderErrorEventListener and adds it to the error-listener set
		// that FireReaderErrorEvent walks.
		if (readerErrorEventListener == null)
		{
			readerErrorEventListener = new HashSet<ReaderErrorEventListener>();
		}
		readerErrorEventListener.add(eventListener);
	}

	/**
	 * 添加命令响应事件监听器
	 *
	 * @param eventListener
	 */
	public void addCommandResponseListener(CommandResponseEventListener eventListener)
	{
		if (commandResponseEventListener == null)
		{
			commandResponseEventListener = new HashSet<CommandResponseEventListener>();
		}
		commandResponseEventListener.add(eventListener);
	}

	/**
	 * 添加频道测试监听器 for m100
	 *
	 * @param eventListener
	 */
	public void addChannelResponseListener(ChannelResponseEventListener eventListener) {
		if (channelResponseEventListener == null) {
			channelResponseEventListener = new HashSet<ChannelResponseEventListener>();
		}
		channelResponseEventListener.add(eventListener);
	}

	/**
	 * 触发标签上报事件
	 *
	 * @param args
	 */
	protected void FireTagEvent(TagsEventArgs args)
	{
		// Listeners run synchronously on the calling thread, one after another; an exception
		// thrown by one skips the rest and propagates to the caller.
		TagEventListener eventListener = null;
		if (tagListener != null)
		{
			Iterator<TagEventListener> iterator = tagListener.iterator();
			while(iterator.hasNext()){
				eventListener = iterator.next();
				eventListener.onTagReported(this, args);
			}
		}
	}

	/**
	 * 触发输入输出变化事件
	 *
	 * @param gpiEvent
	 */
	protected void FireGPIEvent(GPIEvent gpiEvent)
	{
		GPIEventListener eventListener = null;
		if (gpiListener != null)
		{
			Iterator<GPIEventListener> iterator = gpiListener.iterator();
			while(iterator.hasNext()){
				eventListener = iterator.next();
				eventListener.onGPIEvent(this, gpiEvent);
			}
		}
	}

	/**
	 * 触发KeepAlive信号
	 */
	protected void FireKeepAlive()
	{
		KeepAliveListener eventListener = null;
		if (keepAliveListener != null)
		{
			Iterator<KeepAliveListener> iterator = keepAliveListener.iterator();
			while(iterator.hasNext()){
				eventListener = iterator.next();
				eventListener.onKeepAliveEvent(this);
			}
		}
	}

	/**
	 * 触发读写器错误信息事件消息
	 */
	protected void FireReaderErrorEvent()
	{
		ReaderErrorEventListener eventListener = null;
		if (readerErrorEventListener != null)
		{
			Iterator<ReaderErrorEventListener> iterator = readerErrorEventListener.iterator();
			while(iterator.hasNext()){
				eventListener = iterator.next();
				// Each listener receives the shared result field as it stands, so result must be
				// set before this is fired.
				eventListener.onReaderErrorEvent(this, result);
			}
		}
	}

	/**
	 * 触发命令响应消息事件
	 */
	protected void FireCommandResponseEvent(byte[] responseData)
	{
		CommandResponseEventListener eventListener = null;
		if (commandResponseEventListener != null)
		{
			Iterator<CommandResponseEventListener> iterator = commandResponseEventListener.iterator();
			while(iterator.hasNext()){
				eventListener = iterator.next();
				eventListener.onCommandResponseEvent(this, responseData);
			}
		}
	}

	/**
	 * 触发频道测试消息事件
	 */
	protected void FireChannelResponseEvent(ChannelTestEvent ctt) {
		ChannelResponseEventListener eventListener = null;
		if (channelResponseEventListener != null) {
			Iterator<ChannelResponseEventListener> iterator = channelResponseEventListener.iterator();
			while (iterator.hasNext()) {
				eventListener = iterator.next();
				eventListener.onChannelResponseEvent(this, ctt);
			}
		}
	}

	/**
	 * 初始化Model参数
	 *
	 * @param data
	 */
	@SuppressWarnings("static-access")
	protected void SetModelConfiguration(byte[] data)
	{
		// rfidSetting must already point at the caller's object from RFID_Get_Config; Init parses
		// the raw reply into it before the waiting command is woken.
		rfidSetting.Init(data, this);
		WakeUp();
	}

	/**
	 * 获取固件版本
	 *
	 * @param packetData
	 */
	protected void SetFirmwareInfo(byte[] packetData)
	{
		// Bytes 4 and 5 of the reply hold the version parts, masked to 0-255; for example 0x04 and
		// 0x00 give version 4.0, which the rest of the class treats as 400.
		fi.Main_Version = packetData[4] & 0xff;
		fi.Sub_Version = packetData[5] & 0xff;
		WakeUp();
	}

	/**
	 * 读取标签数据
	 *
	 * @param _readData
	 */
	protected void SetReadData(String _readData)
	{
		this.readData.Value = _readData;
		WakeUp();
	}

	/**
	 * 快速读取
	 *
	 * @param _tag
	 */
	protected void SetFastReadData(Tag _tag)
	{
		this.tagData = _tag;
		WakeUp();
	}

	/**
	 * 获取最优信道
	 *
	 * @param optimalChannel
	 */
	protected void SetOptimalChannel(List<Integer> optimalChannel) {
		this.optimal_channel = optimalChannel;
		WakeUp();
	}

	/**
	 * 设置以太网参数
	 *
	 * @param ipData
	 */
	protected void SetIPConfiguration(byte[] ipData)
	{
		ipConfiguration.init(ipData);
		WakeUp();
	}

	/**
	 * 获取产品信息
	 *
	 * @param hexData
	 */
	protected void SetProductInfo(String hexData)
	{
		// The reply is parsed first, then PRODUCT_TYPE and CHIP_TYPE are copied into this reader
		// so that commands sent after it branch on the real product; antenna presence is merged
		// into the static map shared by all readers.
		pi.init(hexData);
		productType = pi.PRODUCT_TYPE;
		chipType = pi.CHIP_TYPE;
		List<AntennaPort> anList = pi.ANTENNA_PORT_EXISTS_LIST;
		for (AntennaPort ap : anList)
		{
			antennaPortExists.put(ap.AntennaIndex, ap.Exist);
		}
		WakeUp();
	}


	/**
	 * 初始化队列
	 */
	private void Init()
	{
		sendQueue.ClearQueue();
	}

	/**
	 * 串口读写头构造函数
	 *
	 * @param _comPort
	 */
	public JWReader(String _comPort) {
		// Serial link at a fixed 115200 baud with the JWSend packet format; RFID_Open may switch
		// the format later.
		sendPacket = new JWSend();
		serialPort = _comPort;
		client = new SerialClient(serialPort, this, 115200);
		LogHeader = new StringBuilder("[").append(this.serialPort).append("] ").toString();
		Init();
	}

	/**
	 * 串口读写头构造函数
	 *
	 * @param _comPort
	 */
	public JWReader(String _comPort, int baudRate, int flag) {
		sendPacket = new JWSend();
		serialPort = _comPort;
		// A flag that maps to SerialClass.COMM selects SerialClientByComm; any other value uses
		// SerialClient.
		client = SerialClass.getValueFromInt(flag) == SerialClass.COMM
				? new SerialClientByComm(serialPort, this, baudRate)
				: new SerialClient(serialPort, this, baudRate);
		LogHeader = new StringBuilder("[").append(this.serialPort).append("] ").toString();
		Init();
	}

	/**
	 * 串口读写头构造函数
	 *
	 * @param _comPort
	 */
	public JWReader(String _comPort, int baudRate, boolean dtrEnable, boolean rtsEnable, int flag) {
		sendPacket = new JWSend();
		serialPort = _comPort;
		client = SerialClass.getValueFromInt(flag) == SerialClass.COMM
				? new SerialClientByComm(serialPort, this, baudRate, dtrEnable, rtsEnable)
				: new SerialClient(serialPort, this, baudRate, dtrEnable, rtsEnable);
		LogHeader = new StringBuilder("[").append(this.serialPort).append("] ").toString();
		Init();
	}

	/**
	 * 串口读写头构造函数
	 *
	 * @param _comPort
	 */
	public JWReader(String _comPort, int baudRate, int maxKeepAliveTime, int flag) {
		sendPacket = new JWSend();
		serialPort = _comPort;
		// Writes a static constant, so this keep-alive limit applies to every reader in the
		// process, not only this one.
		Constants.Max_KeepAlive_Time = maxKeepAliveTime;
		client = SerialClass.getValueFromInt(flag) == SerialClass.COMM
				? new SerialClientByComm(serialPort, this, baudRate)
				: new SerialClient(serialPort, this, baudRate);
		LogHeader = new StringBuilder("[").append(this.serialPort).append("] ").toString();
		Init();
	}

	/**
	 * 串口读写头构造函数
	 *
	 * @param _comPort
	 */
	public JWReader(String _comPort, int baudRate,int maxKeepAliveTime, boolean dtrEnable, boolean rtsEnable, int flag) {
		sendPacket = new JWSend();
		serialPort = _comPort;
		Constants.Max_KeepAlive_Time = maxKeepAliveTime;
		client = SerialClass.getValueFromInt(flag) == SerialClass.COMM
				? new SerialClientByComm(serialPort, this, baudRate, dtrEnable, rtsEnable)
				: new SerialClient(serialPort, this, baudRate, dtrEnable, rtsEnable);
		LogHeader = new StringBuilder("[").append(this.serialPort).append("] ").toString();
		Init();
	}

	/**
	 * 网口读写头构造函数
	 *
	 * @param _ip
	 * @param _port
	 */
	public JWReader(String _ip, int _port)
	{
		sendPacket = new JWSend();
		ip = _ip;
		port = _port;
		// TCP link with NetClient's default timing, using the JWSend packet format until RFID_Open
		// decides otherwise.
		client = new NetClient(ip, port, this);
		LogHeader = new StringBuilder("[").append(this.ip).append("] ").toString();
		Init();
	}

	/**
	 * 网口读写头构造函数
	 *
	 * @param _ip
	 * @param _port
	 */
	public JWReader(String _ip, int _port, int tcpAliveTime, int tcpAliveInterval,
					int connectTimeout)
	{
		sendPacket = new JWSend();
		ip = _ip;
		port = _port;
		// Passes the TCP keep-alive timing and the connect timeout straight to NetClient.
		client = new NetClient(ip, port, tcpAliveTime, tcpAliveInterval, connectTimeout, this);
		LogHeader = new StringBuilder("[").append(this.ip).append("] ").toString();
		Init();
	}

	/**
	 * 网口读写头构造函数
	 *
	 * @param _ip
	 * @param _port
	 */
	public JWReader(String _ip, int _port, int tcpAliveTime, int tcpAliveInterval,
					int connectTimeout, int maxKeepAliveTime)
	{
		sendPacket = new JWSend();
		ip = _ip;
		port = _port;
		// Has the same process-wide side effect on Max_KeepAlive_Time as the serial constructors.
		Constants.Max_KeepAlive_Time = maxKeepAliveTime;
		client = new NetClient(ip, port, tcpAliveTime, tcpAliveInterval, connectTimeout, this);
		LogHeader = new StringBuilder("[").append(this.ip).append("] ").toString();
		Init();
	}


	/**
	 * 通知Keep Alive结束
	 */
	protected void NoticeKeepAliveEnd()
	{
		// Releases RFID_Open or a keep-alive thread that is waiting on keepAliveResetEvent.
		keepAliveResetEvent.Set();
	}

	/**
	 * 系统结束前的释放
	 */
	protected void NoticeReleaseEvent()
	{
		// Sets both sender-side events so that PcToHost is not left blocked in a WaitOne during
		// shutdown.
		notifyKeepAliveEvent.Set();
		notifySendEvent.Set();
	}

	/**
	 * 读写器主控处理线程
	 *
	 */
	private class PcToHost implements Runnable
	{

		@Override
		public void run()
		{
			// Runs until the client reports it is no longer alive. startTime marks the last
			// keep-alive trigger, or the last send on firmware 400 and up, and each pass may
			// trigger keep-alive and then sends at most one queued packet.
			Date startTime = new Date();
			KeepAlive keepAlive = null;
			while (client.IsAlive())
			{
				Date endTime = new Date();
				// Once KeepAlive_Time ms have passed, a new KeepAliveThread is started, reusing a
				// single KeepAlive runnable; the timer restarts only when keep-alive is both
				// supported and enabled, so otherwise this check is true on every pass and does
				// nothing.
				if (Util.DateDiffMS(startTime, endTime) >= Constants.KeepAlive_Time)
				{
					if (supportKeepAlive && EnableKeepAlive)
					{
						startTime = new Date();
						if (keepAlive == null)
						{
							keepAlive = new KeepAlive(keepAliveResetEvent, notifyKeepAliveEvent,
									sendPacket, sendQueue);
						}
						Thread t = new Thread(keepAlive, "KeepAliveThread");
						t.start();
					}
				}
				// A null result means nothing was queued, and the loop simply goes round again.
				SendData sendData = sendQueue.Get();
				if (sendData != null)
				{
					// On firmware 400 and up any outgoing packet counts as activity and postpones
					// the next keep-alive; older firmware gets keep-alive on a fixed schedule.
					int version = (MainVersion * 100) + SubVersion;
					if (version >= 400)
					{
						startTime = new Date();
					}
					// 追踪发送当前包
					TraceData(sendData.data);
					if (sendData.pt == PacketType.HEART_PACK)
					{
						// Reset before sending so that a release left over from an earlier packet
						// cannot end this wait early; the 2300 ms cap keeps the loop moving if no
						// release comes.
						notifyKeepAliveEvent.Reset();
						client.Send(sendData.data);
						notifyKeepAliveEvent.WaitOne(2300L);
					} else
					{
						// Inventory and group read are released by WakeUpInventory rather than by
						// notifySendEvent, so they go out without pausing the sender.
						if (sendData.pt == PacketType.START_INVENTORY || sendData.pt == PacketType.GROUP_READ_DATA)
						{
							client.Send(sendData.data);
						}
						else
						{
							boolean wait = true;
							// Below firmware 400 the access password is sent without pacing;
							// SetAccessPassword also gives it only a 10 ms wait, and the read or
							// write that needs it is queued right after.
							if (sendData.pt == PacketType.SET_ACCESS_PASSWORD)
							{
								if (version < 400)
								{
									wait = false;
								}
							}
							if (wait)
							{
								notifySendEvent.Reset();
								client.Send(sendData.data);
								// Channel testing gets up to 65 s before the next packet goes out,
								// and every other command gets 2.3 s; either wait ends early when
								// SendInnerData sets notifySendEvent.
								if (sendData.pt == PacketType.TEST_CHANNEL) {
									notifySendEvent.WaitOne(65000L);
								}
								else {
									notifySendEvent.WaitOne(2300L);
								}
							}
							else
							{
								client.Send(sendData.data);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 重试打开连接
	 *
	 * @return
	 */
	private Result Retry_Open() {
		// Up to five rounds. Each round tries the V3 parser with LinuxESend, then the V2 parser
		// with JWSend, and stops at the first OK. The pair that answered stays in place; if all
		// ten attempts fail, V2 with JWSend stays and the last failure is returned.
		Result result = Result.OK;
		final int try_Count = 5;
		for (int i = 0; i < try_Count; i++) {
			client.SetParsePacket(ReaderVersion.V3);
			sendPacket = new LinuxESend();
			result = Open();
			if (result != Result.OK) {
				client.SetParsePacket(ReaderVersion.V2);
				sendPacket = new JWSend();
				result = Open();
				if (result != Result.OK) {
					continue;
				}
				break;
			} else {
				break;
			}
		}
		return result;
	}

	/**
	 * 连接读写器
	 *
	 * @return
	 */
	public Result RFID_Open()
	{
		return RFID_Open(true);
	}

	/**
	 * 连接读写器
	 *
	 * @param enableHeartBeat
	 * @return
	 */
	public Result RFID_Open(boolean enableHeartBeat)
	{
		// Wait_TimeOut is only a placeholder here; either the connect-failure branch or Retry_Open
		// replaces it before anything returns.
		Result result = Result.Wait_TimeOut;
		// Discards packets left from an earlier session so that the handshake is the first thing
		// sent.
		sendQueue.ClearQueue();
		EnableKeepAlive = enableHeartBeat;
		boolean openResult = client.Connect();
		if (openResult)
		{
			// The sender thread must be running before Retry_Open, because every command waits for
			// PcToHost to take its packet off the queue.
			Thread t = new Thread(new PcToHost(), "PCToHostThread");
			t.start();
		}
		else
		{
			// A failed connect returns a transport-specific code without starting the sender
			// thread or calling RFID_Close.
			if (client instanceof NetClient)
			{
				result = Result.Network_Exception;
			} else
			{
				result = Result.Serial_Exception;
			}
			return result;
		}
		try
		{
			// Product info is read before firmware info because it sets chipType and
			// productType. These choose the firmware packet type and the keep-alive
			// version threshold below.
			result = Retry_Open();
			if (result == Result.OK)
			{
				ProductInfo productInfo = new ProductInfo();
				result = RFID_Get_Product_Info(productInfo);
			}
			if (result == Result.OK)
			{
				FirmwareInfo fi = new FirmwareInfo();
				result = RFID_Get_Firmware_Info(fi);
			}
			if (result == Result.OK)
			{
				// this.fi is the same object as the local fi above, because RFID_Get_Firmware_Info
				// stored its argument in the field before the reply filled it.
				MainVersion = this.fi.Main_Version;
				SubVersion = this.fi.Sub_Version;
				if (EnableKeepAlive)
				{
					int version = (this.fi.Main_Version * 100) + this.fi.Sub_Version;
					// m100 1.3, r2000 1.25 支持Keep Alive
					if (chipType == ChipType.M100)
					{
						if (version >= 130)
						{
							supportKeepAlive = true;
						}
					} else
					{
						if (version >= 125)
						{
							supportKeepAlive = true;
						}
					}
					// Without keep-alive support, only network links get the SET_HEART_BEAT
					// setting, and serial links get neither.
					if (!supportKeepAlive)
					{
						if (client instanceof NetClient)
						{
							RFID_Set_HeartBeat();
						}
					}
					else
					{
						// Handshake: queue one heart packet directly, wait up to Max_Wait_Time for
						// NoticeKeepAliveEnd, then set notifyKeepAliveEvent so PcToHost stops
						// waiting on that packet. This path bypasses SendInnerData, so RUNNING and
						// result are left untouched.
						byte[] keepAliveData = sendPacket.Assemble(PacketType.HEART_PACK,
								Constants.Basic_Data.clone());
						keepAliveResetEvent.Reset();
						sendQueue.Put(PacketType.HEART_PACK, keepAliveData, true);
						keepAliveResetEvent.WaitOne(Constants.Max_Wait_Time);
						notifyKeepAliveEvent.Set();
					}
				}
			}
			if (result == Result.OK)
			{
				ValueObject rfsType = new ValueObject();
				result = RFID_Read_OEM("9D", rfsType);
				if (result == Result.OK)
				{
					RFS_Type = "00000000".equals(rfsType.Value) ? RFSType.FCC : RFSType.ETSI;
				}
			}
			if (result != Result.OK)
			{
				// Any failed step closes the link again, so a partly opened reader does not stay
				// connected.
				RFID_Close();
			}
		}
		catch (Exception ex)
		{
			// The exception path closes first, and GoToError then sets the shared field to
			// Unknown_Exception; the local result that is returned still holds the last step's
			// value.
			RFID_Close();
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 释放读写器
	 *
	 * @return
	 */
	public Result RFID_Close()
	{
		// Close's result is returned, but client.Disconnect runs regardless of it, so the link is
		// dropped even when stopping or closing fails.
		Result result = Result.OK;
		try
		{
			result = Close();
			client.Disconnect();
		}
		catch (Exception ex)
		{
			GoToError(this.result, ex);
		}
		return result;
	}


	/**
	 * 连接
	 *
	 * @return
	 */
	private Result Open()
	{
		// Waits only 500 ms for the reply to the open command, so each failed format attempt in
		// Retry_Open costs about half a second.
		result = Result.Wait_TimeOut;
		try
		{
			byte[] sendData = Constants.Basic_Data.clone();
			SendData(PacketType.OPEN_UHF_MODEL, sendData, 500);
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 关闭连接
	 *
	 * @return
	 */
	private Result Close()
	{
		result = Result.Wait_TimeOut;
		try
		{
			// Inventory must stop first; the close packet is sent only if stopping succeeded.
			result = RFID_Stop_Inventory();
			if (result == Result.OK)
			{
				byte[] sendData = Constants.Basic_Data.clone();
				SendData(PacketType.CLOSE_UHF_MODEL, sendData);
			}
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 设置HeartBeat
	 */
	private void RFID_Set_HeartBeat()
	{
		// The outcome lands only in the shared result field, and RFID_Open does not check it.
		byte[] heartData = {1,0,0,0};
		SendData(PacketType.SET_HEART_BEAT, heartData);
	}

	/**
	 * 设置API操作模式
	 *
	 * @param _runMode
	 */
	public void Set_Running_Mode(RunningMode _runMode)
	{
		// Outside API mode SendInnerData queues nothing, so command methods return their preset
		// result without sending.
		this.runningMode = _runMode;
	}

	/**
	 * 重启读写器
	 *
	 * @return
	 */
	public Result RFID_Reset()
	{
		result = Result.Wait_TimeOut;
		try
		{
			byte[] sendData = Constants.Basic_Data.clone();
			SendData(PacketType.RESET_UHF_MODEL, sendData);
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 获取Cube固件及硬件版本
	 *
	 * @param fi
	 * @return
	 */
	public Result Get_ECube_FirmWare_Info(FirmwareInfo fi)
	{
		// Only product type E supports this, and other types get Interface_Not_Avaliable without
		// sending. Unlike RFID_Get_Firmware_Info, it always uses GET_FIRMWARE_INFO, and the reply
		// fills the FirmwareInfo passed in.
		result = Result.Interface_Not_Avaliable;
		if (productType == ProductType.E)
		{
			result = Result.Wait_TimeOut;
			this.fi = fi;
			try
			{
				byte[] sendData = Constants.Basic_Data.clone();
				SendData(PacketType.GET_FIRMWARE_INFO, sendData);
			}
			catch (Exception ex)
			{
				GoToError(result, ex);
			}
		}
		return result;
	}

	/**
	 * 设置天线能量
	 *
	 * @param AntennaPortList
	 * @return
	 */
	public Result RFID_Set_Antenna(List<AntennaPort> AntennaPortList) {
		result = Result.Wait_TimeOut;
		try {
			// 天线范围从0-3,数组长度应该为4
			byte[] antennaPower = Constants.Basic_Data.clone();
			boolean check = true;
			for (AntennaPort ap : AntennaPortList) {
				// Any index missing from the static presence map aborts the whole call with
				// Antenna_Not_Exists before anything is sent, discarding the powers already
				// copied.
				if (!antennaPortExists.containsKey(ap.AntennaIndex)) {
					check = false;
					result = Result.Antenna_Not_Exists;
					break;
				}
				// Each antenna's power goes into the payload byte at its index, truncated to 8
				// bits; antennas that are not listed keep the Basic_Data value.
				antennaPower[ap.AntennaIndex] = (byte) ap.Power;
			}
			if (check) {
				SendData(PacketType.SET_POWER, antennaPower);
			}
		} catch (Exception ex) {
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 设置盘点时间
	 *
	 * @param invTime
	 * @return
	 */
	public Result RFID_Set_Inventory_Time(int invTime)
	{
		result = Result.Wait_TimeOut;
		try
		{
			byte[] invTimeBytes = Constants.Basic_Data.clone();
			// Util.ConvertIntToByte writes invTime into the cloned payload, and that helper fixes
			// the byte order.
			Util.ConvertIntToByte(invTimeBytes, invTime);
			SendData(PacketType.SET_INVENTORY_TIME, invTimeBytes);
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 设置盘点模式
	 *
	 * @param mode
	 * @return
	 */
	public Result RFID_Set_Inventory_Mode(InventoryMode mode)
	{
		result = Result.Wait_TimeOut;
		try
		{
			byte[] invCountBytes = Constants.Basic_Data.clone();
			invCountBytes[0] = (byte) mode.getValue();
			SendData(PacketType.SET_INVENTORY_MODE, invCountBytes);
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 切换输入输出模式
	 *
	 * @param gpioConfig
	 * @return
	 */
	public Result RFID_Set_GPIO(GPIOConfig gpioConfig)
	{
		result = Result.Wait_TimeOut;
		try
		{
			byte[] sendData = Constants.Basic_Data.clone();
			sendData[0] = (byte) gpioConfig.GPO0_VALUE.getValue();
			sendData[1] = (byte) gpioConfig.GPO1_VALUE.getValue();
			sendData[2] = (byte) gpioConfig.GPI0_VALUE.getValue();
			sendData[3] = (byte) gpioConfig.GPI1_VALUE.getValue();
			SendData(PacketType.SET_GPIO, sendData);
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 设置输出口模式
	 *
	 * @param gpioConfig
	 * @return
	 */
	public Result RFID_Set_GPO(GPIOConfig gpioConfig)
	{
		result = Result.Wait_TimeOut;
		try
		{
			byte[] sendData = Constants.Basic_Data.clone();
			sendData[0] = (byte) gpioConfig.GPO0_VALUE.getValue();
			sendData[1] = (byte) gpioConfig.GPO1_VALUE.getValue();
			// Uses SendInnerData directly and skips SendData's RUNNING check, so the outputs can
			// be switched while a synchronous inventory holds RUNNING.
			SendInnerData(PacketType.SET_GPO, sendData,Constants.Max_Wait_Time);
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 设置输入口电平
	 *
	 * @param gpioConfig
	 * @return
	 */
	public Result RFID_Set_GPI(GPIOConfig gpioConfig)
	{
		result = Result.Wait_TimeOut;
		try
		{
			byte[] sendData = Constants.Basic_Data.clone();
			sendData[0] = (byte) gpioConfig.GPI0_VALUE.getValue();
			sendData[1] = (byte) gpioConfig.GPI1_VALUE.getValue();
			SendData(PacketType.SET_GPI, sendData);
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 设置国家频率
	 *
	 * @param region
	 * @return
	 */
	public Result RFID_Set_RegionList(RegionList region)
	{
		result = Result.Wait_TimeOut;
		try
		{
			byte[] sendData = Constants.Basic_Data.clone();
			sendData[0] = (byte) region.getValue();
			SendData(PacketType.SET_REGION, sendData);
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 设置工作频道
	 *
	 * @param frequency
	 * @return
	 */
	public Result RFID_Set_Fix_Frequency(Double frequency)
	{
		// 取小数点后两位
		frequency = Math.round(frequency * 100.0) / 100.0;
		result = Result.Wait_TimeOut;
		try
		{
			// M100 gets Channel_Not_Supported. On other chips a non-FCC region returns OK without
			// sending, and an FCC frequency must match a key of Constants.Channels after rounding,
			// so 902.754 is looked up as 902.75.
			if (chipType == ChipType.M100) {
				result = Result.Channel_Not_Supported;
			}
			else {
				if (RFS_Type != RFSType.FCC) {
					return Result.OK;
				}
				if (!Constants.Channels.containsKey(frequency)) {
					result = Result.Channel_Not_Supported;
				} else {
					byte[] fixFrequencyBytes = Constants.Basic_Data.clone();
					// The channel number from the map is the only value placed in the payload, at
					// byte 0.
					fixFrequencyBytes[0] = Constants.Channels.get(frequency).byteValue();
					SendData(PacketType.SET_FIX_FREQUENCY, fixFrequencyBytes);
				}
			}
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 设置工作频道
	 *
	 * @param port
	 * @param power
	 * @param frequency
	 * @return
	 */
	public Result RFID_Set_Fix_Frequency(int port, int power, double frequency) {
		result = Result.Wait_TimeOut;
		try {
			// Unlike the one-argument version, this overload does not check the chip type; only
			// the FCC test applies. Port and power go in bytes 1 and 2.
			if (RFS_Type != RFSType.FCC) {
				return Result.OK;
			}
			byte[] fixFrequencyBytes = Constants.Basic_Data.clone();
			fixFrequencyBytes[1] = (byte) port;
			fixFrequencyBytes[2] = (byte) power;
			// MHz is converted to kHz and clamped to 840250-968000, then turned into a 500 kHz
			// step index: 902.75 MHz gives (902750 - 840250) / 500 = 125, and the upper clamp
			// gives 255, which still fits in one byte.
			frequency = frequency * 1000;
			if (frequency < 840250.0) {
				frequency = 840250.0;
			} else if (frequency > 968000.0) {
				frequency = 968000.0;
			}
			int frequencyIndex = (int) (
					(frequency - 840250.0) / 500.0);
			fixFrequencyBytes[3] = (byte) frequencyIndex;
			SendData(PacketType.SET_FIX_FREQUENCY, fixFrequencyBytes);
		} catch (Exception ex) {
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 获取频率列表
	 * 
	 * @param frequencyList
	 * @return
	 */
	public Result RFID_Get_FrequencyList(List<Double> frequencyList) {
		result = Result.Wait_TimeOut;
		ValueObject readValue = new ValueObject();
		// The register value is parsed as hex and divided by 1000; for example DC65E (902750)
		// becomes 902.75.
		result = RFID_Read_Mac_Register("010A", readValue);
		if (result == Result.OK) {
			double frequency = Integer.parseInt((String) readValue.Value, 16) / 1000.0;
			// Zero means no single frequency is reported, so the 50 channel indices are probed one
			// by one. Any failed register access ends the scan, and that result is returned
			// together with the channels found so far.
			if (frequency == 0) {
				for (int i = 0; i < 50; i++) {
					// Each probe writes the index to 0C01 as hex text padded to 8 characters, so
					// 10 becomes 0000000a; after a 40 ms pause, 0C02 is read and the channel is
					// kept when it reads 1.
					result = RFID_Write_Mac_Register("0C01", Integer.toHexString(i));
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						// An interrupt ends the probe and stays set for the caller.
						Thread.currentThread().interrupt();
						break;
					}
					if (result != Result.OK) {
						break;
					}
					result = RFID_Read_Mac_Register("0C02", readValue);
					if (result != Result.OK) {
						break;
					}
					int enable = Short.parseShort((String) readValue.Value, 16);
					if (enable == 1) {
						// Indices are mapped to frequencies through
						// ChannelUtil.ChannelToFrequency.
						frequencyList.add(ChannelUtil.ChannelToFrequency.get(i));
					}
				}
			} else {
				frequencyList.add(frequency);
			}
		}
		return result;
	}

	/**
	 * 设置速度模式
	 *
	 * @param speedMode
	 * @return
	 */
	public Result RFID_Set_SpeedMode(SpeedMode speedMode)
	{
		result = Result.Wait_TimeOut;
		try
		{
			byte[] sendData = Constants.Basic_Data.clone();
			sendData[0] = (byte) speedMode.getValue();
			SendData(PacketType.SET_SPEED_MODE, sendData);
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 强制高可靠性模式
	 *
	 * @param workMode
	 * @return
	 */
	public Result RFID_Set_Work_Mode(WorkMode workMode)
	{
		result = Result.Wait_TimeOut;
		try
		{
			byte[] sendData = Constants.Basic_Data.clone();
			sendData[0] = (byte) workMode.getValue();
			SendData(PacketType.SET_WORKING_MODE, sendData);
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 获取读写器配置信息
	 *
	 * @param rs
	 * @return
	 */
	public Result RFID_Get_Config(RfidSetting rs)
	{
		result = Result.Wait_TimeOut;
		// Stored before sending, because SetModelConfiguration fills this object when the reply
		// arrives.
		rfidSetting = rs;
		try
		{
			byte[] sendData = Constants.Basic_Data.clone();
			SendData(PacketType.GET_MODEL_CONFIGURATION, sendData);
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 设置读写器配置信息
	 *
	 * @param rs
	 * @return
	 */
	public Result RFID_Set_Config(RfidSetting rs)
	{
		result = Result.Wait_TimeOut;
		try
		{
			// Settings are applied in a fixed order, and each one after the antennas runs only
			// while result is still OK. Inventory_Time is an int and has no null check. A failure
			// stops the chain, leaving the earlier settings already applied.
			if (rs.AntennaPort_List != null)
			{
				result = RFID_Set_Antenna(rs.AntennaPort_List);
			}
			if (result == Result.OK && rs.Region_List != null)
			{
				result = RFID_Set_RegionList(rs.Region_List);
			}
			if (result == Result.OK && rs.RSSI_Filter != null)
			{
				result = RFID_Set_RSSIFilter(rs.RSSI_Filter);
			}
			if (result == Result.OK && rs.GPIO_Config != null)
			{
				result = RFID_Set_GPIO(rs.GPIO_Config);
			}
			if (result == Result.OK && rs.Inventory_Mode != null)
			{
				result = RFID_Set_Inventory_Mode(rs.Inventory_Mode);
			}
			if (result == Result.OK)
			{
				result = RFID_Set_Inventory_Time(rs.Inventory_Time);
			}
			if (result == Result.OK && rs.Speed_Mode != null)
			{
				result = RFID_Set_SpeedMode(rs.Speed_Mode);
			}
			if (result == Result.OK && rs.Tag_Group != null)
			{
				result = RFID_Set_Tag_Group(rs.Tag_Group);
			}
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 获取固件版本号
	 *
	 * @param fi
	 * @return
	 */
	public Result RFID_Get_Firmware_Info(FirmwareInfo fi)
	{
		result = Result.Wait_TimeOut;
		// Stored before sending so that SetFirmwareInfo writes into the caller's object.
		this.fi = fi;
		try
		{
			byte[] sendData = Constants.Basic_Data.clone();
			if (productType == ProductType.E)
			{
				SendData(PacketType.GET_UHF_MODULE_INFO, sendData);
			} else
			{
				SendData(PacketType.GET_FIRMWARE_INFO, sendData);
			}
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 读取标签数据
	 *
	 * @param ap
	 * @param readData
	 * @return
	 */
	public Result RFID_Read(AccessParam ap, ValueObject readData)
	{
		result = Result.Wait_TimeOut;
		// Cleared first, so empty text after the wait shows that no data reply arrived.
		this.readData.Value = "";
		try
		{
			int version = (MainVersion * 100) + SubVersion;
			// Below 400 the reserved bank needs the access password sent as a separate command
			// first; from 400 the password travels inside the read packet.
			if (ap.Bank == MemoryBank.RESERVED)
			{
				if (version < 400)
				{
					SetAccessPassword(ap.AccessPassword);
				}
			}
			// Offset and count must be even and within their limits; a value such as 3 gives
			// Param_Error before the read is sent.
			if (ap.OffSet > Constants.Max_Offset_Length || (ap.OffSet % 2 != 0))
			{
				result = Result.Param_Error;
				return result;
			}
			if (ap.Count > Constants.Max_Read_Length || (ap.Count % 2 != 0))
			{
				result = Result.Param_Error;
				return result;
			}
			if (version < 400)
			{
				byte[] sendData = Constants.Basic_Data.clone();
				sendData[0] = (byte) ap.Bank.getValue();
				// The offset is split into its low byte at index 1 and its high byte at index 3,
				// so offset 0x0102 gives 0x02 and 0x01; the count is a single byte.
				sendData[1] = (byte) ap.OffSet;
				sendData[2] = (byte) ap.Count;
				sendData[3] = (byte) (ap.OffSet >> 8);
				SendData(PacketType.READ_DATA, sendData);
			} else
			{
				// The 400-and-up layout adds the 4-byte access password, decoded from 8 hex
				// characters, in bytes 4-7.
				byte[] sendData = new byte[8];
				sendData[0] = (byte) ap.Bank.getValue();
				sendData[1] = (byte) ap.OffSet;
				sendData[2] = (byte) ap.Count;
				sendData[3] = (byte) (ap.OffSet >> 8);
				byte[] accessPwdBytes = Util.ToHexByte(ap.AccessPassword);
				System.arraycopy(accessPwdBytes, 0, sendData, 4, 4);
				SendData(PacketType.READ_DATA_WITH_PASSWORD, sendData);
			}
			if (result == Result.OK)
			{
				// A reply that leaves the text empty is reported as Read_Data_Is_Empty instead of
				// OK.
				if ("".equals(this.readData.Value))
				{
					result = Result.Read_Data_Is_Empty;
				}
			}
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		// The caller's object receives whatever text arrived, even after a failure.
		readData.Value = this.readData.Value;
		return result;
	}

	/**
	 * 分组读取标签数据
	 *
	 * @param ap
	 * @return
	 */
	public Result RFID_GroupRead(AccessParam ap)
	{
		// Runs synchronously; the value returned is whatever the shared result holds once the
		// inventory event is released.
		result = Result.Wait_TimeOut;
		RFID_GroupRead(ap, false);
		return result;
	}


	public void RFID_GroupRead(AccessParam ap, boolean async)
	{
		try
		{
			// A fresh array rather than a clone of Basic_Data, so every byte not set below is
			// zero.
			byte[] data = new byte[Constants.Basic_Length];
			if (ap.OffSet > Constants.Max_Offset_Length || (ap.OffSet % 2 != 0))
			{
				result = Result.Param_Error;
				return;
			}
			if (ap.Count > Constants.Max_Read_Length || (ap.Count % 2 != 0))
			{
				result = Result.Param_Error;
				return;
			}
			data[0] = (byte) ap.Bank.getValue();
			data[1] = (byte) ap.OffSet;
			data[2] = (byte) ap.Count;
			data[3] = (byte) (ap.OffSet >> 8);
			// Synchronous mode sets RUNNING so that other commands are refused while replies
			// stream in, then blocks with no timeout until WakeUpInventory. Async mode returns
			// right after sending and leaves RUNNING alone.
			if (!async)
			{
				inventoryResetEvent.Reset();
				RUNNING = true;
			}
			byte[] sendData = sendPacket.Assemble(PacketType.GROUP_READ_DATA,
					data);
			// 追踪数据
			TraceData(sendData);
			// Written directly to the client rather than queued, so it goes out at once even while
			// PcToHost is waiting on another packet.
			client.Send(sendData);
			if (!async)
			{
				inventoryResetEvent.WaitOne();
				RUNNING = false;
			}
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}

	}


	/**
	 * 设置访问密码
	 *
	 * @param accessPassword
	 */
	private void SetAccessPassword(String accessPassword)
	{
		// A password of 00000000 is not sent at all. Below 400 the caller waits only 10 ms and
		// PcToHost does not pause after it; from 400 it gets the normal Max_Wait_Time.
		if (!"00000000".equals(accessPassword))
		{
			byte[] accessPwdBytes = Util.ToHexByte(accessPassword);
			int version = (MainVersion * 100) + SubVersion;
			if (version < 400)
			{
				SendData(PacketType.SET_ACCESS_PASSWORD, accessPwdBytes, 10);
			} else
			{
				SendData(PacketType.SET_ACCESS_PASSWORD, accessPwdBytes);
			}
		}
	}

	/**
	 * 写入数据
	 *
	 * @param ap
	 * @param writeData
	 * @param pt
	 * @return
	 */
	private Result Write(AccessParam ap, String writeData, PacketType pt)
	{
		result = Result.Wait_TimeOut;
		// Null or empty data fails with Write_Data_Is_Null before any other check.
		if (writeData == null || "".equals(writeData))
		{
			result = Result.Write_Data_Is_Null;
		} else
		{
			byte[] writeDataBytes = Util.ToHexByte(writeData);
			// The hex text is decoded first, and its length is checked per packet type: block
			// writes against Max_Block_Write_Length, plain writes against Max_Write_Length.
			if (pt == PacketType.BLOCK_WRITE || pt == PacketType.BLOCK_WRITE_WITH_PASSWORD)
			{
				if (writeDataBytes.length > Constants.Max_Block_Write_Length)
					return Result.Write_Data_Too_Long;
			} else if (pt == PacketType.WRITE_DATA || pt == PacketType.WRITE_DATA_WITH_PASSWORD)
			{
				if (writeDataBytes.length > Constants.Max_Write_Length)
					return Result.Write_Data_Too_Long;
			}
			if (ap.OffSet > Constants.Max_Offset_Length || ap.OffSet % 2 != 0)
			{
				result = Result.Param_Error;
				return result;
			}
			if (ap.Count % 2 != 0)
			{
				result = Result.Param_Error;
				return result;
			}
			// Count and data are made to agree, which changes the caller's AccessParam: count 8
			// with 6 data bytes becomes count 6, and count 4 with 6 bytes sends only the first 4.
			if (ap.Count > writeDataBytes.length)
			{
				ap.Count = writeDataBytes.length;
			} else if (ap.Count < writeDataBytes.length)
			{
				byte[] newWriteDataBytes = new byte[ap.Count];
				System.arraycopy(writeDataBytes, 0, newWriteDataBytes, 0, ap.Count);
				writeDataBytes = newWriteDataBytes;
			}
			try
			{
				int version = (MainVersion * 100) + SubVersion;
				if (version < 400)
				{
					SetAccessPassword(ap.AccessPassword);
					// Older layout: header in bytes 0-3 and data from Basic_Length; the access
					// password is sent beforehand as its own command.
					byte[] sendData = new byte[Constants.Basic_Length + writeDataBytes.length];
					sendData[0] = (byte) ap.Bank.getValue();
					sendData[1] = (byte) ap.OffSet;
					sendData[2] = (byte) ap.Count;
					sendData[3] = (byte) (ap.OffSet >> 8);
					System.arraycopy(writeDataBytes, 0, sendData, Constants.Basic_Length,
							writeDataBytes.length);
					// Writes wait Max_Wait_Write_Time instead of the default wait.
					SendData(pt, sendData, Constants.Max_Wait_Write_Time);
				} else
				{
					// Newer layout: the password bytes go in 4-7 and the data starts at
					// Basic_Length + 4.
					byte[] sendData = new byte[Constants.Basic_Length + 4
							+ writeDataBytes.length];
					sendData[0] = (byte) ap.Bank.getValue();
					sendData[1] = (byte) ap.OffSet;
					sendData[2] = (byte) ap.Count;
					sendData[3] = (byte) (ap.OffSet >> 8);
					byte[] accessPwdBytes = Util.ToHexByte(ap.AccessPassword);
					System.arraycopy(accessPwdBytes, 0, sendData, 4, 4);
					System.arraycopy(writeDataBytes, 0, sendData, Constants.Basic_Length + 4,
							writeDataBytes.length);
					SendData(pt, sendData, Constants.Max_Wait_Write_Time);
				}
			}
			catch (Exception ex)
			{
				GoToError(result, ex);
			}
		}
		return result;
	}


	/**
	 * 写入数据
	 *
	 * @param ap
	 * @param writeData
	 * @return
	 */
	public Result RFID_Write(AccessParam ap, String writeData)
	{
		int version = (MainVersion * 100) + SubVersion;
		if (version < 400)
		{
			return Write(ap, writeData, PacketType.WRITE_DATA);
		} else
		{
			return Write(ap, writeData, PacketType.WRITE_DATA_WITH_PASSWORD);
		}
	}

	/**
	 * 块写入标签数据
	 *
	 * @param ap
	 * @param writeData
	 * @return
	 */
	public Result RFID_Block_Write(AccessParam ap, String writeData)
	{
		// M100 has no block write, so the call returns before anything is validated or sent.
		if (chipType == ChipType.M100)
		{
			return Result.Interface_Not_Avaliable;
		}
		int version = (MainVersion * 100) + SubVersion;
		if (version < 400)
		{
			return Write(ap, writeData, PacketType.BLOCK_WRITE);
		} else
		{
			return Write(ap, writeData, PacketType.BLOCK_WRITE_WITH_PASSWORD);
		}
	}

	/**
	 * 锁定
	 *
	 * @param lockPwd
	 * @return
	 */
	public Result RFID_Lock(String lockPwd)
	{
		return PwdProcess(null, lockPwd, PacketType.LOCK, false);
	}

	/**
	 * 解锁
	 *
	 * @param lockPwd
	 * @return
	 */
	public Result RFID_UnLock(String lockPwd)
	{
		return PwdProcess(null, lockPwd, PacketType.UNLOCK, false);
	}

	/**
	 * 执行锁定/解锁
	 *
	 * @param lockMemory
	 * @param pt
	 * @return
	 */
	private Result Permlock(LockMemory lockMemory, PacketType pt)
	{
		result = Result.Wait_TimeOut;
		try
		{
			byte[] sendData = Constants.Basic_Data.clone();
			// EPC flags byte 0, User flags byte 1, and any other choice, including null, flags
			// both.
			if (lockMemory == LockMemory.EPC)
			{
				sendData[0] = 1;
			} else if (lockMemory == LockMemory.User)
			{
				sendData[1] = 1;
			} else
			{
				sendData[0] = 1;
				sendData[1] = 1;
			}
			SendData(pt, sendData);
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 永久锁定
	 *
	 * @param lockMemory
	 * @return
	 */
	public Result RFID_PermLock(LockMemory lockMemory)
	{
		return Permlock(lockMemory, PacketType.PERM_LOCK);
	}


	/**
	 * 永久解锁
	 *
	 * @param lockMemory
	 * @return
	 */
	public Result RFID_PermUnLock(LockMemory lockMemory)
	{
		return Permlock(lockMemory, PacketType.PERM_UNLOCK);
	}

	/**
	 * 锁定/解锁/Kill
	 *
	 * @param accessPwd
	 * @param pwd
	 * @param pt
	 * @param setAccess
	 * @return
	 */
	private Result PwdProcess(String accessPwd, String pwd, PacketType pt, boolean setAccess)
	{
		result = Result.Wait_TimeOut;
		// Checked in order: null or empty gives Pwd_Is_Null, and any length other than 8
		// characters gives Pwd_Length_Is_Error; only then is the optional access password sent,
		// followed by the 8 hex characters as 4 bytes.
		if (pwd == null || "".equals(pwd))
		{
			result = Result.Pwd_Is_Null;
		} else
		{
			if (pwd.length() != 8)
			{
				result = Result.Pwd_Length_Is_Error;
			} else
			{
				if (setAccess)
				{
					// Only Kill passes true here; lock and unlock do not set an access password.
					SetAccessPassword(accessPwd);
				}
				byte[] sendData = Util.ToHexByte(pwd);
				try
				{
					SendData(pt, sendData);
				}
				catch (Exception ex)
				{
					GoToError(result, ex);
				}
			}
		}
		return result;
	}

	/**
	 * Kill
	 *
	 * @param accessPwd
	 * @param killPwd
	 * @return
	 */
	public Result RFID_Kill(String accessPwd, String killPwd)
	{
		return PwdProcess(accessPwd, killPwd, PacketType.KILL, true);
	}

	/**
	 * 获取数据
	 *
	 * @return
	 */
	public Result RFID_Start_Inventory()
	{
		// Blocks until WakeUpInventory, using TagMode.More, and returns the shared result as the
		// inventory left it.
		result = Result.Wait_TimeOut;
		RFID_Start_Inventory(TagMode.More, false);
		return result;
	}

	/**
	 * 获取数据
	 *
	 * @param tagMode
	 * @return
	 */
	public Result RFID_Start_Inventory(TagMode tagMode)
	{
		result = Result.Wait_TimeOut;
		RFID_Start_Inventory(tagMode, false);
		return result;
	}

	/**
	 * 获取数据
	 * 
	 * @param tagMode
	 * @param async
	 */
	public void RFID_Start_Inventory(TagMode tagMode, boolean async)
	{
		try
		{
			byte[] data = Constants.Basic_Data.clone();
			data[0] = (byte) tagMode.getValue();
			// Follows the same blocking rules as RFID_GroupRead: RUNNING refuses other commands,
			// and the wait has no timeout.
			if (!async)
			{
				inventoryResetEvent.Reset();
				RUNNING = true;
			}
			byte[] sendData = sendPacket.Assemble(PacketType.START_INVENTORY,
					data);
			// 追踪数据
			TraceData(sendData);
			client.Send(sendData);
			if (!async)
			{
				inventoryResetEvent.WaitOne();
				RUNNING = false;
			}
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
	}

	/**
	 * 获取数据
	 *
	 * @param async
	 */
	public void RFID_Start_Inventory(boolean async)
	{
		RFID_Start_Inventory(TagMode.More, async);
	}

	/**
	 * 快速读标签
	 *
	 * @param ap
	 * @param tag
	 * @return
	 */
	public Result RFID_Fast_Read(AccessParam ap, Tag tag)
	{
		result = Result.Wait_TimeOut;
		// Cleared so that a missing reply can be detected afterwards.
		tagData = null;
		try
		{
			if (ap.Bank == MemoryBank.RESERVED)
			{
				SetAccessPassword(ap.AccessPassword);
			}
			byte[] sendData = Constants.Basic_Data.clone();
			sendData[0] = (byte) ap.Bank.getValue();
			sendData[1] = (byte) ap.OffSet;
			if (ap.OffSet > Constants.Max_Offset_Length || (ap.OffSet % 2 != 0))
			{
				result = Result.Param_Error;
				return result;
			}
			if (ap.Count > Constants.Max_Read_Length || (ap.Count % 2 != 0))
			{
				result = Result.Param_Error;
				return result;
			}
			sendData[2] = (byte) ap.Count;
			sendData[3] = (byte) (ap.OffSet >> 8);
			SendData(PacketType.FAST_READ, sendData);
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		// Any outcome without tag data, a timeout included, becomes Read_Data_Is_Empty;
		// Param_Error returns earlier and is not replaced. On success the four tag fields are
		// copied into the caller's Tag.
		if (tagData == null)
		{
			result = Result.Read_Data_Is_Empty;
		} else
		{
			tag.DATA = tagData.DATA;
			tag.EPC = tagData.EPC;
			tag.PORT = tagData.PORT;
			tag.RSSI = tagData.RSSI;
		}
		return result;
	}

	/**
	 * 停止盘点
	 *
	 * @return
	 */
	public Result RFID_Stop_Inventory()
	{
		result = Result.Wait_TimeOut;
		try
		{
			byte[] sendData = Constants.Basic_Data.clone();
			// Uses SendInnerData directly and skips the RUNNING check, so a stop can be sent while
			// a synchronous inventory is blocking; Close sends the close packet only if this
			// returns OK.
			SendInnerData(PacketType.STOP_INVENTORY, sendData,Constants.Max_Wait_Time);
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 设置过滤条件
	 *
	 * @param criteria
	 * @return
	 */
	public Result RFID_Set_Criteria(RfidCriteria criteria)
	{
		result = Result.Wait_TimeOut;
		try
		{
			// The count is capped at Max_Criteria_Count and then matched to the mask: a longer
			// count shrinks to the mask length, and a shorter one truncates the mask. Both changes
			// are written back into the caller's criteria.
			if (criteria.Count > Constants.Max_Criteria_Count)
			{
				criteria.Count = Constants.Max_Criteria_Count;
			}
			if (criteria.Count > criteria.Mask.length)
			{
				criteria.Count = criteria.Mask.length;
			} else if (criteria.Count < criteria.Mask.length)
			{
				byte[] newWriteDataBytes = new byte[criteria.Count];
				System.arraycopy(criteria.Mask, 0, newWriteDataBytes, 0, criteria.Count);
				criteria.Mask = newWriteDataBytes;
			}
			byte[] sendData = new byte[Constants.Basic_Length + criteria.Mask.length];
			sendData[0] = (byte) criteria.Bank.getValue();
			sendData[1] = (byte) criteria.OffSet;
			sendData[2] = (byte) criteria.Count;
			// Byte 3 is 0 for a match criterion and 1 for a non-match criterion.
			sendData[3] = (byte) (criteria.Match ? 0 : 1);
			System.arraycopy(criteria.Mask, 0, sendData, Constants.Basic_Length, criteria.Mask.length);
			SendData(PacketType.SET_FILTER_CRITERIA, sendData);
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 删除过滤条件
	 *
	 * @return
	 */
	public Result RFID_Clear_Criteria()
	{
		result = Result.Wait_TimeOut;
		try
		{
			byte[] sendData = Constants.Basic_Data.clone();
			SendData(PacketType.CLEAR_FILTER_CRITERIA, sendData);
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 设置标签分组
	 *
	 * @param tagGroup
	 * @return
	 */
	public Result RFID_Set_Tag_Group(TagGroup tagGroup)
	{
		result = Result.Wait_TimeOut;
		try
		{
			byte[] sendData = Constants.Basic_Data.clone();
			sendData[0] = (byte) tagGroup.Session.getValue();
			sendData[1] = (byte) tagGroup.SessionTarget.getValue();
			sendData[2] = (byte) tagGroup.SearchMode.getValue();
			SendData(PacketType.SET_TAG_GROUP, sendData);
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 设置RSSI过滤器
	 *
	 * @param rssi
	 * @return
	 */
	public Result RFID_Set_RSSIFilter(RSSIFilter rssi)
	{
		result = Result.Wait_TimeOut;
		try
		{
			byte[] sendData = Constants.Basic_Data.clone();
			sendData[0] = (byte) (rssi.Enable ? 1 : 0);
			byte[] rssiBytes = new byte[2];
			// The threshold is sent in tenths as a 2-byte value: -65.5 becomes -655, and the int
			// cast drops any further fraction toward zero.
			Util.ConvertIntToByte(rssiBytes, (int) (rssi.RSSIValue * 10.0f));
			sendData[1] = rssiBytes[0];
			sendData[2] = rssiBytes[1];
			SendData(PacketType.SET_RECEIVE_SENSETIVITY, sendData);
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 获取读写器当前温度
	 *
	 * @param temperature
	 * @return
	 */
	public Result RFID_Get_Temperature(ValueObject temperature)
	{
		result = Result.Wait_TimeOut;
		readData.Value = "";
		try
		{
			byte[] sendData = Constants.Basic_Data.clone();
			// Reads MAC register 0x0B06 and combines the first four reply bytes as a big-endian
			// int, with the top byte keeping its sign: 00000020 gives 32 and FFFFFFF6 gives -10. A
			// reply that decodes to fewer than four bytes throws, and the caller then gets
			// Unknown_Exception.
			sendData[0] = 0x0B;
			sendData[1] = 0x06;
			SendData(PacketType.READ_MAC_REGISTER, sendData);
			byte[] readBytes = Util.ToHexByte((String) readData.Value);
			temperature.Value = (readBytes[0] << 24) | ((readBytes[1] & 0xFF) << 16)
					| ((readBytes[2] & 0xFF) << 8) | (readBytes[3] & 0xFF);
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 检测天线
	 *
	 * @param antennaIndex
	 * @return
	 */
	public Result RFID_Check_Antenna(int antennaIndex)
	{
		result = Result.Wait_TimeOut;
		try
		{
			byte[] sendData = Constants.Basic_Data.clone();
			// Only indices 0-3 are checked, and any other index returns Unknown_Exception without
			// sending; the flag byte at the index asks about that antenna alone.
			if (antennaIndex >= 0 && antennaIndex <= 3)
			{
				AntennaCheckResult.clear();
				sendData[antennaIndex] = 1;
				SendData(PacketType.CHECK_ANTENNA_CONNECTED, sendData);
				// Relies on the reply handler having filled AntennaCheckResult; if the list is too
				// short for the index, get throws and the exception path returns
				// Unknown_Exception.
				if (AntennaCheckResult.get(antennaIndex) == 1)
					return Result.OK;
				return Result.Antenna_Not_Connected;
			} else
			{
				return Result.Unknown_Exception;
			}
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 读取Mac寄存器
	 *
	 * @param address
	 * @param readValue
	 * @return
	 */
	protected Result RFID_Read_Mac_Register(String address, ValueObject readValue)
	{
		result = Result.Wait_TimeOut;
		readData.Value = "";
		try
		{
			byte[] sendData = Constants.Basic_Data.clone();
			// The address is forced to 4 hex characters: A is left-padded to 000A and 12345 is cut
			// to 1234, and the two decoded bytes go in payload bytes 0 and 1.
			if (address.length() < 4)
			{
				address = String.format("%4s", address).replace(' ', '0');
			} else if (address.length() > 4)
			{
				address = address.substring(0, 4);
			}
			byte[] addrBytes = Util.ToHexByte(address);
			sendData[0] = addrBytes[0];
			sendData[1] = addrBytes[1];
			SendData(PacketType.READ_MAC_REGISTER, sendData);
			readValue.Value = readData.Value;
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		// The caller always receives readData, which is still empty if no reply came.
		readValue.Value = readData.Value;
		return result;
	}

	/**
	 * 写入Mac寄存器
	 *
	 * @param address
	 * @param writeValue
	 * @return
	 */
	protected Result RFID_Write_Mac_Register(String address, String writeValue)
	{
		result = Result.Wait_TimeOut;
		try
		{
			// 8-byte payload: address in bytes 0-1, bytes 2-3 left zero, value in bytes 4-7. The
			// value is padded or cut to 8 hex characters, so 1 becomes 00000001.
			byte[] sendData = new byte[8];
			if (address.length() < 4)
			{
				address = String.format("%4s", address).replace(' ','0');
			} else if (address.length() > 4)
			{
				address = address.substring(0, 4);
			}
			if (writeValue.length() < 8)
			{
				writeValue = String.format("%8s", writeValue).replace(' ', '0');
			} else if (writeValue.length() > 8)
			{
				writeValue = writeValue.substring(0, 8);
			}
			byte[] addrBytes = Util.ToHexByte(address);
			sendData[0] = addrBytes[0];
			sendData[1] = addrBytes[1];
			byte[] valuesBytes = Util.ToHexByte(writeValue);
			System.arraycopy(valuesBytes, 0, sendData, 4, 4);
			SendData(PacketType.WRITE_MAC_REGISTER, sendData);
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 读取OEM寄存器
	 *
	 * @param address
	 * @param readValue
	 * @return
	 */
	protected Result RFID_Read_OEM(String address,
			ValueObject readValue)
	{
		// Address handling and reply copy match RFID_Read_Mac_Register, but the request is
		// READ_OEM_REGISTER.
		result = Result.Wait_TimeOut;
		readData.Value = "";
		try
		{
			byte[] sendData = Constants.Basic_Data.clone();
			if (address.length() < 4)
			{
				address = String.format("%4s", address).replace(' ', '0');
			} else if (address.length() > 4)
			{
				address = address.substring(0, 4);
			}
			byte[] addrBytes = Util.ToHexByte(address);
			sendData[0] = addrBytes[0];
			sendData[1] = addrBytes[1];
			SendData(PacketType.READ_OEM_REGISTER, sendData);
			readValue.Value = readData.Value;
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		readValue.Value = readData.Value;
		return result;
	}

	/**
	 * 写入OEM寄存器
	 *
	 * @param address
	 * @param writeValue
	 * @return
	 */
	protected Result RFID_Write_OEM(String address, String writeValue)
	{
		result = Result.Wait_TimeOut;
		try
		{
			// Uses the same 8-byte layout and padding rules as the MAC register write.
			byte[] sendData = new byte[8];
			if (address.length() < 4)
			{
				address = String.format("%4s", address).replace(' ', '0');
			} else if (address.length() > 4)
			{
				address = address.substring(0, 4);
			}
			if (writeValue.length() < 8)
			{
				writeValue = String.format("%8s", writeValue).replace(' ', '0');
			} else if (writeValue.length() > 8)
			{
				writeValue = writeValue.substring(0, 8);
			}
			byte[] addrBytes = Util.ToHexByte(address);
			System.arraycopy(addrBytes, 0, sendData, 0, 2);
			byte[] valuesBytes = Util.ToHexByte(writeValue);
			System.arraycopy(valuesBytes, 0, sendData, 4, 4);
			SendData(PacketType.WRITE_OEM_REGISTER, sendData);
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 设置Q和T
	 *
	 * @param qt
	 * @return
	 */
	public Result RFID_Set_QT(QT qt)
	{
		result = Result.Wait_TimeOut;
		try
		{
			byte[] sendData = Constants.Basic_Data.clone();
			// Only the low 8 bits of the QT value are sent.
			sendData[0] = (byte) (qt.getValue() & 0xff);
			SendData(PacketType.SET_QT, sendData);
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 设置停留时间
	 *
	 * @param dwellTime
	 * @return
	 */
	public Result RFID_Set_DWellTime(int dwellTime)
	{
		result = Result.Wait_TimeOut;
		try
		{
			byte[] sendData = Constants.Basic_Data.clone();
			// Sent as four big-endian bytes, so 200 becomes 00 00 00 C8.
			sendData[0] = (byte) (dwellTime >> 24);
			sendData[1] = (byte) (dwellTime >> 16);
			sendData[2] = (byte) (dwellTime >> 8);
			sendData[3] = (byte) dwellTime;
			SendData(PacketType.SET_DWELL_TIME, sendData);
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 设置反向功率检测状态
	 *
	 * @param rps
	 * @return
	 */
	public Result RFID_Set_Reverse_Power_Detect_Status(ReversePowerDetectStatus rps)
	{
		result = Result.Wait_TimeOut;
		try
		{
			// Only R2000 and R500 have an OEM register payload for each state; other chips, or any
			// state besides ON and OFF, give Interface_Not_Avaliable.
			if (rps == ReversePowerDetectStatus.ON)
			{
				if (chipType == ChipType.R2000)
				{
					byte[] bs = {0,-97,0,0,1,16,2,0};
					SendData(PacketType.WRITE_OEM_REGISTER, bs);
				}
				else if (chipType == ChipType.R500)
				{
					byte[] bs = {0,-97,0,0,1,16,0,0};
					SendData(PacketType.WRITE_OEM_REGISTER, bs);
				}
				else
				{
					result = Result.Interface_Not_Avaliable;
				}
			}
			else if (rps == ReversePowerDetectStatus.OFF)
			{
				if (chipType == ChipType.R2000)
				{
					byte[] bs = {0,-97,0,0,1,16,2,16};
					SendData(PacketType.WRITE_OEM_REGISTER, bs);
				}
				else if (chipType == ChipType.R500)
				{
					byte[] bs = {0,-97,0,0,1,16,0,16};
					SendData(PacketType.WRITE_OEM_REGISTER, bs);
				}
				else
				{
					result = Result.Interface_Not_Avaliable;
				}
			}
			else
			{
				result = Result.Interface_Not_Avaliable;
			}
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 获取反向功率检测状态
	 *
	 * @return
	 */
	public ReversePowerDetectStatus RFID_Get_Reverse_Power_Detect_Status()
	{
		result = Result.Wait_TimeOut;
		readData.Value = "";
		try
		{
			byte[] sendData = Constants.Basic_Data.clone();
			// Reads OEM register 0x009F, where byte 3 of the reply being 0x00 means ON and 0x10
			// means OFF. Any other byte, a failure or a timeout gives UnKnown, and the Result is
			// left only in the shared field.
			sendData[0] = 0x00;
			sendData[1] = (byte) 0x9F;
			SendData(PacketType.READ_OEM_REGISTER, sendData);
			if (result == Result.OK)
			{
				byte[] readBytes = Util.ToHexByte((String) readData.Value);
				if (readBytes[3] == 0x00)
				{
					return ReversePowerDetectStatus.ON;
				} else if (readBytes[3] == 0x10)
				{
					return ReversePowerDetectStatus.OFF;
				}
			}
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return ReversePowerDetectStatus.UnKnown;
	}

	/**
	 * 获取产品信息,产品型号,频率支持,功率等信息
	 *
	 * @param productInfo
	 * @return
	 */
	public Result RFID_Get_Product_Info(ProductInfo productInfo)
	{
		result = Result.Wait_TimeOut;
		// Stored before sending so that SetProductInfo fills it; that reply also updates
		// productType, chipType and the static antenna map.
		pi = productInfo;
		try
		{
			byte[] sendData = Constants.Basic_Data.clone();
			SendData(PacketType.GET_MODEL_PRODUCT_INFO, sendData);
		}
		catch (Exception ex)
		{
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 获取Storage中存储的数量
	 *
	 * @param count
	 * @return
	 */
	public Result Storage_Get_Block_Count(ValueObject count)
	{
		result = Result.Interface_Not_Avaliable;
		// Preset to 0 so that a missing reply parses as a count of 0 instead of throwing; the
		// reply text is parsed as hex.
		readData.Value = "0";
		if (productType == ProductType.E)
		{
			result = Result.Wait_TimeOut;
			try
			{
				byte[] sendData = Constants.Basic_Data.clone();
				SendData(PacketType.GET_STORAGE_BLOCK_COUNT, sendData);
				count.Value = Integer.parseInt((String) readData.Value, 16);
			}
			catch (Exception ex)
			{
				GoToError(result, ex);
			}
		}
		return result;
	}

	/**
	 * 获取Storage中的数据块大小
	 *
	 * @param size
	 * @return
	 */
	public Result Storage_Get_Block_Size(ValueObject size)
	{
		result = Result.Interface_Not_Avaliable;
		readData.Value = "0";
		if (productType == ProductType.E)
		{
			result = Result.Wait_TimeOut;
			try
			{
				byte[] sendData = Constants.Basic_Data.clone();
				SendData(PacketType.GET_STORAGE_BLOCK_SIZE, sendData);
				// Parsed as hex and narrowed to a byte, so FF becomes -1.
				size.Value = (byte) Integer.parseInt((String) readData.Value, 16);
			}
			catch (Exception ex)
			{
				GoToError(result, ex);
			}
		}
		return result;
	}

	/**
	 * 从Storage中读取数据
	 *
	 * @param blockIndex
	 * @param readValue
	 * @return
	 */
	public Result Storage_Read_Block_Data(int blockIndex, ValueObject readValue)
	{
		result = Result.Interface_Not_Avaliable;
		readData.Value = "";
		if (productType == ProductType.E)
		{
			result = Result.Wait_TimeOut;
			try
			{
				byte[] sendData = Constants.Basic_Data.clone();
				byte[] blockBytes = new byte[2];
				// The block index is converted into a 2-byte array and copied into payload bytes
				// 0-1.
				Util.ConvertIntToByte(blockBytes, blockIndex);
				System.arraycopy(blockBytes, 0, sendData, 0, 2);
				SendData(PacketType.READ_STORAGE_BLOCK_DATA, sendData);
				readValue.Value = readData.Value;
			}
			catch (Exception ex)
			{
				GoToError(result, ex);
			}
		}
		return result;
	}

	/**
	 * 写入数据到Storage
	 *
	 * @param blockIndex
	 * @param writeData
	 * @return
	 */
	public Result Storage_Write_Block_Data(int blockIndex, String writeData)
	{
		result = Result.Interface_Not_Avaliable;
		if (productType == ProductType.E)
		{
			result = Result.Wait_TimeOut;
			if (writeData == null || "".equals(writeData))
			{
				result = Result.Write_Data_Is_Null;
			} else
			{
				byte[] writeDataBytes = Util.ToHexByte(writeData);
				try
				{

					// The data follows the header at Basic_Length, and the block index fills bytes
					// 0-1.
					byte[] sendData = new byte[Constants.Basic_Length + writeDataBytes.length];
					System.arraycopy(writeDataBytes, 0, sendData, Constants.Basic_Length,
							writeDataBytes.length);
					byte[] blockBytes = new byte[2];
					Util.ConvertIntToByte(blockBytes, blockIndex);
					System.arraycopy(blockBytes, 0, sendData, 0, 2);
					SendData(PacketType.WRITE_STORAGE_BLOCK_DATA, sendData);
				}
				catch (Exception ex)
				{
					GoToError(result, ex);
				}
			}
		}
		return result;
	}

	/**
	 * 设置Storage块大小
	 *
	 * @param size
	 * @return
	 */
	public Result Storage_Set_Block_Size(byte size)
	{
		result = Result.Interface_Not_Avaliable;
		if (productType == ProductType.E)
		{
			result = Result.Wait_TimeOut;
			try
			{
				byte[] sendData = Constants.Basic_Data.clone();
				sendData[0] = size;
				SendData(PacketType.SET_STORAGE_BLOCK_SIZE, sendData);
			}
			catch (Exception ex)
			{
				GoToError(result, ex);
			}
		}
		return result;
	}

	/**
	 * 设置以太网IP
	 *
	 * @param ipAddress
	 * @return
	 */
	public Result IP_Set_Address(String ipAddress)
	{
		return SET_IP(PacketType.SET_IP_ADDRESS, ipAddress);
	}

	/**
	 * 设置以太网端口号
	 *
	 * @param port
	 * @return
	 */
	public Result IP_Set_Port(int port)
	{
		result = Result.Interface_Not_Avaliable;
		if (productType == ProductType.E)
		{
			result = Result.Wait_TimeOut;
			try
			{
				byte[] sendData = Constants.Basic_Data.clone();
				// Util.ConvertIntToByte writes the port across the cloned payload.
				Util.ConvertIntToByte(sendData, port);
				SendData(PacketType.SET_IP_PORT, sendData);
			}
			catch (Exception ex)
			{
				GoToError(result, ex);
			}
		}
		return result;
	}

	/**
	 * 设置以太网子网掩码
	 *
	 * @param subnetMask
	 * @return
	 */
	public Result IP_Set_SubNet_Mask(String subnetMask)
	{
		return SET_IP(PacketType.SET_IP_SUBNET_MASK, subnetMask);
	}

	/**
	 * 设置以太网网关
	 *
	 * @param gateWay
	 * @return
	 */
	public Result IP_Set_GateWay(String gateWay)
	{
		return SET_IP(PacketType.SET_IP_GATEWAY, gateWay);
	}

	/**
	 * 设置IP
	 *
	 * @param pt
	 * @param ipAddress
	 * @return
	 */
	private Result SET_IP(PacketType pt, String ipAddress)
	{
		result = Result.Interface_Not_Avaliable;
		if (productType == ProductType.E)
		{
			result = Result.Wait_TimeOut;
			try
			{
				// Each dot-separated part is parsed as decimal into the next byte from index 0;
				// values over 127 keep their bit pattern as signed bytes, so 200 is stored as -56.
				// A part that is not a number, or more parts than Basic_Length, throws and becomes
				// Unknown_Exception.
				String[] ipSplits = ipAddress.split("\\.");
				byte[] sendData = new byte[Constants.Basic_Length];
				for (int i = 0; i < ipSplits.length; i++)
				{
					sendData[i] = (byte) Integer.parseInt(ipSplits[i]);
				}
				SendData(pt, sendData);
			}
			catch (Exception ex)
			{
				GoToError(result, ex);
			}
		}
		return result;
	}

	/**
	 * 设置是否使用DHCP自动获取IP
	 *
	 * @param enable
	 * @return
	 */
	public Result IP_Set_DHCP(Boolean enable)
	{
		result = Result.Interface_Not_Avaliable;
		if (productType == ProductType.E)
		{
			result = Result.Wait_TimeOut;
			try
			{
				byte[] sendData = Constants.Basic_Data.clone();
				sendData[0] = (byte) (enable ? 1 : 0);
				SendData(PacketType.SET_IP_DHCP, sendData);
			}
			catch (Exception ex)
			{
				GoToError(result, ex);
			}
		}
		return result;
	}

	/**
	 * 获取以太网设置
	 *
	 * @param ipConfiguration
	 * @return
	 */
	public Result IP_Get_Configuration(IPConfiguration ipConfiguration)
	{
		result = Result.Interface_Not_Avaliable;
		if (productType == ProductType.E)
		{
			result = Result.Wait_TimeOut;
			// Stored before sending so that SetIPConfiguration fills it.
			this.ipConfiguration = ipConfiguration;
			try
			{
				byte[] sendData = Constants.Basic_Data.clone();
				SendData(PacketType.GET_IP_CONFIGURATION, sendData);
			}
			catch (Exception ex)
			{
				GoToError(result, ex);
			}
		}
		return result;
	}

	/**
	 * 设置以太网
	 *
	 * @param ipConfiguration
	 * @return
	 */
	public Result IP_Set_Configuration(IPConfiguration ipConfiguration)
	{
		result = Result.Interface_Not_Avaliable;
		if (productType == ProductType.E)
		{
			result = Result.Wait_TimeOut;
			try
			{
				// Applied in the order address, port, mask, gateway, DHCP, stopping at the first
				// result that is not OK; nothing is saved until Save_Config is called.
				result = IP_Set_Address(ipConfiguration.IP);
				if (result == Result.OK)
				{
					result = IP_Set_Port(ipConfiguration.Port);
				}
				if (result == Result.OK)
				{
					result = IP_Set_SubNet_Mask(ipConfiguration.SubNet_Mask);
				}
				if (result == Result.OK)
				{
					result = IP_Set_GateWay(ipConfiguration.Gateway);
				}
				if (result == Result.OK)
				{
					result = IP_Set_DHCP(ipConfiguration.Dhcp);
				}
			}
			catch (Exception ex)
			{
				GoToError(result, ex);
			}
		}
		return result;
	}

	/**
	 * 保存设置
	 *
	 * @return
	 */
	public Result Save_Config()
	{
		result = Result.Interface_Not_Avaliable;
		if (productType == ProductType.E)
		{
			result = Result.Wait_TimeOut;
			try
			{
				byte[] sendData = Constants.Basic_Data.clone();
				SendData(PacketType.SAVE_UHF_IP_CONFIG, sendData);
			}
			catch (Exception ex)
			{
				GoToError(result, ex);
			}
		}
		return result;
	}

	/**
	 * 打开蜂鸣器
	 * @return
	 */
	public synchronized Result Open_Buzzer(){
		result = Result.Wait_TimeOut;
		// Reads pi, so product info must have been fetched, and only M100 supports the buzzer. The
		// method is synchronized so that buzzer calls do not interleave, and SendInnerData skips
		// the RUNNING check.
		if (pi.CHIP_TYPE==ChipType.M100) {
			byte[] sendData = Constants.Basic_Data.clone();
			sendData[3] = (byte) 0x10;
			SendInnerData(PacketType.OPEN_BUZZER,sendData,Constants.Max_Wait_Time);
		}
		else {
			result = Result.Interface_Not_Avaliable;
		}
		return result;
	}

	/**
	 * 按时间打开蜂鸣器
	 * @param time
	 * @return
	 */
	public synchronized Result Open_Buzzer(int time){
		// Uses a local result, so an M100 gets OK whatever the reply; the packet carries the time
		// in an extra fifth byte and waits only 1 ms.
		Result result = Result.OK;
		if (pi.CHIP_TYPE==ChipType.M100) {
			byte[] sendData = new byte[Constants.Basic_Length + 1];
			sendData[4] = (byte) time ;
			SendInnerData(PacketType.OPEN_BUZZER,sendData,1);
		}
		else {
			result = Result.Interface_Not_Avaliable;
		}
		return result;
	}

	/**
	 * 设置默认的最小信号强度
	 * @param value --0-65535
	 * @return
	 */
	public Result RFID_Set_Signal_Threshold(int value){
		result = Result.Wait_TimeOut;
		if (pi.CHIP_TYPE==ChipType.M100) {
			byte[] sendData = Constants.Basic_Data.clone();
			// A value from 0 to 65535 is sent high byte first, so 1000 becomes 0x03, 0xE8.
			sendData[0] = (byte) (value >> 8);
			sendData[1] = (byte) (value);
			SendData(PacketType.SET_SIGNAL_THRESHOLD,sendData);
		}
		else {
			result = Result.Interface_Not_Avaliable;
		}
		return result;
	}

	/**
	 * 获取默认的最小信号强度值
	 * 主要用于盘点过滤，统计等操作
	 * @param vb
	 * @return
	 */
	public Result RFID_Get_Signal_Threshold(ValueObject vb){
		readData.Value = "0";
		result = Result.Wait_TimeOut;
		if (pi.CHIP_TYPE==ChipType.M100){
			byte[] sendData = Constants.Basic_Data.clone();
			SendData(PacketType.GET_SIGNAL_THRESHOLD,sendData);
			// The reply is parsed as decimal, unlike the hex parsing elsewhere; the preset 0
			// yields 0 if no reply came.
			vb.Value = Integer.parseInt((String) readData.Value);
		}
		else {
			result = Result.Interface_Not_Avaliable;
		}
		return result;
	}

	/**
	 * 设置默认的写频率
	 * @param frequency
	 * @return
	 */
	public Result RFID_Set_Default_Write_Frequency(double frequency) {
		result = Result.Wait_TimeOut;
		if (pi.CHIP_TYPE == ChipType.M100) {
			byte[] sendData = Constants.Basic_Data.clone();
			// Within 840.25-960.25 MHz the index is (kHz mod 840250) / 500, so 902.75 gives 62500
			// / 500 = 125. Above 960.25 the byte is 0xE0, and below 840.25 byte 0 keeps its
			// Basic_Data value.
			if(frequency>=840.250 && frequency<=960.250) {
				int num = (int)(frequency * 1000.0 % 840250.0 / 500.0);
				sendData[0] = (byte) num;
			}
			else if(frequency>960.25) {
				sendData[0] = (byte) 0xE0;
			}
			SendData(PacketType.SET_DEFAULT_WRITE_FREQUENCY,sendData);
		}
		else {
			result = Result.Interface_Not_Avaliable;
		}
		return result;
	}

	/**
	 * 获取默认的写频率
	 * @param vb
	 * @return
	 */
	public Result RFID_Get_Default_Write_Frequency(ValueObject vb){
		readData.Value = "0";
		result = Result.Wait_TimeOut;
		if (pi.CHIP_TYPE==ChipType.M100){
			byte[] sendData = Constants.Basic_Data.clone();
			SendData(PacketType.GET_DEFAULT_WRITE_FREQUENCY,sendData);
			// This is the inverse of the setter: "125" gives 840.25 + 0.5*125 = 902.75. Without a
			// reply, the preset "0" yields 840.25.
			vb.Value = 840.25 + 0.5 * Integer.parseInt((String) readData.Value);
		}
		else {
			result = Result.Interface_Not_Avaliable;
		}
		return result;
	}

	/**
	 * 获取最优信道
	 *
	 * @param channelList
	 * @return
	 */
	public Result RFID_Get_Optimal_Channel(List<Integer> channelList) {
		if (chipType == ChipType.M100)
			return Result.Interface_Not_Avaliable;

		result = Result.Wait_TimeOut;
		// Cleared first so that the caller's list is extended only when a reply arrived; a null
		// caller list is accepted and left untouched.
		optimal_channel = null;
		try {
			byte[] getOptimalChannelBytes = Constants.Basic_Data.clone();
			SendData(PacketType.GET_OPTIMAL_CHANNEL, getOptimalChannelBytes);
			if (channelList != null && optimal_channel != null) {
				channelList.addAll(optimal_channel);
			}
		} catch (Exception ex) {
			GoToError(result, ex);
		}
		return result;
	}

	/**
	 * 获取停留时间
	 *
	 * @param dwellTime
	 * @return
	 */
	public Result RFID_Get_DWellTime(ValueObject dwellTime) {
		readData.Value = "";
		// The M100 check applies only once product info exists, and firmware below 400 gets
		// Interface_Not_Avaliable.
		if (pi != null && chipType == ChipType.M100)
			return Result.Interface_Not_Avaliable;

		int version = (MainVersion * 100) + SubVersion;
		if (version >= 400) {
			result = Result.Wait_TimeOut;
			try {
				byte[] sendData = Constants.Basic_Data.clone();
				SendData(PacketType.GET_DWELL_TIME, sendData);
				if (result == Result.OK) {
					// The reply is parsed as hex only when result is OK.
					dwellTime.Value = Integer.parseInt((String) readData.Value, 16);
				}
			} catch (Exception ex) {
				GoToError(result, ex);
			}
		} else {
			result = Result.Interface_Not_Avaliable;
		}
		return result;
	}

	/**
	 * 设置Profile 0-3
	 *
	 * @param profile
	 * @return
	 */
	public Result RFID_Set_Profile(int profile) {
		result = Result.Wait_TimeOut;
		int version = (MainVersion * 100) + SubVersion;
		// Requires firmware 400 or later and a chip other than M100, and only profiles 0-3 are
		// accepted.
		if (version >= 400  && chipType != ChipType.M100) {
			try {
				if (profile <= 3 && profile >= 0) {
					byte[] sendData = Constants.Basic_Data.clone();
					sendData[0] = (byte) profile;
					SendData(PacketType.SET_PROFILE, sendData);
				} else {
					result = Result.Param_Error;
				}
			} catch (Exception ex) {
				GoToError(result, ex);
			}
		} else {
			result = Result.Interface_Not_Avaliable;
		}
		return result;
	}

	/**
	 * 获取Profile
	 * @param valueObject
	 * @return
	 */
	public Result RFID_Get_Profile(ValueObject valueObject)
	{
		result = Result.Wait_TimeOut;
		int version = (MainVersion * 100) + SubVersion;
		readData.Value = "";
		if (version >= 400 && chipType != ChipType.M100) {
			try {
				byte[] sendData = Constants.Basic_Data.clone();
				SendData(PacketType.GET_PROFILE, sendData);
				// Empty text after the wait gives Read_Data_Is_Empty; otherwise the hex value is
				// parsed, so 2 becomes 2 and 0A becomes 10.
				if (!"".equals(readData.Value)) {
					valueObject.Value = Integer.parseInt((String) readData.Value, 16);
				} else {
					result = Result.Read_Data_Is_Empty;
				}
			} catch (Exception ex) {
				GoToError(result, ex);
			}
		} else {
			result = Result.Interface_Not_Avaliable;
		}
		return result;
	}

	/**
	 * 直接发送命令
	 * @param inputCommand
	 * @param outputCommand
	 * @return
	 */
	protected Result Send_Command(String inputCommand, String outputCommand)
	{
		// Decodes the hex command and writes it straight to the client, skipping the queue, the
		// assembler and the RUNNING check; OK is returned once the bytes are handed over, and no
		// reply is awaited.
		result = Result.OK;
		outputCommand = "";
		client.Send(Util.ToHexByte(inputCommand));
		return result;
	}

	/**
	 * 发送数据
	 *
	 * @param pt
	 * @param data
	 */
	private void SendData(PacketType pt, byte[] data)
	{
		// While RUNNING is set, the command is refused with Module_Is_Busy and nothing is queued;
		// this form waits Max_Wait_Time.
		if (!RUNNING)
		{
			SendInnerData(pt, data, Constants.Max_Wait_Time);
		}
		else
		{
			result = Result.Module_Is_Busy;
		}
	}

	/**
	 * 发送数据
	 *
	 * @param pt
	 * @param data
	 * @param timeout
	 */
	private void SendData(PacketType pt, byte[] data, int timeout) {
		if (!RUNNING) {
			SendInnerData(pt, data, timeout);
		} else {
			result = Result.Module_Is_Busy;
		}
	}

	/**
	 * 发送处理
	 *
	 * @param pt
	 * @param data
	 */
	private void SendInnerData(PacketType pt, byte[] data,int timeout)
	{

		// Only API mode sends. RUNNING is held across the wait so that concurrent SendData calls
		// are refused; the wait ends at WakeUp or after timeout ms, and result keeps whatever was
		// set during it.
		if (runningMode == RunningMode.API)
		{
			RUNNING = true;
			byte[] sendData = sendPacket.Assemble(pt, data);
			myResetEvent.Reset();
			sendQueue.Put(pt, sendData, true);
			myResetEvent.WaitOne(timeout);
			RUNNING = false;
			if (pt == PacketType.START_INVENTORY && pt == PacketType.GROUP_READ_DATA && pt == PacketType.HEART_PACK)
			{
				int version = MainVersion + SubVersion;
				if (version >= 400)
				{
					if (pt == PacketType.SET_ACCESS_PASSWORD)
					{
						notifySendEvent.Set();
					}
				}
			} else
			{
				// Releases PcToHost from its 2300 ms wait, so the next queued packet can go out as
				// soon as this command has finished waiting.
				notifySendEvent.Set();
			}
		}
	}

	/**
	 * 错误处理
	 *
	 * @param result
	 * @param ex
	 */
	private void GoToError(Result result, Exception ex)
	{
		// The result parameter is not used: the shared field always becomes Unknown_Exception, and
		// the exception is logged with this reader's LogHeader when error logging is enabled.
		this.result = Result.Unknown_Exception;
		if (SDKLog.IsEnable(SDKLog.LoggerLevel.isErrorEnabled))
		{
			SDKLog.Error("{0}Unknown Exception:", ex, new Object[]{LogHeader});
		}
	}

	/**
	 * 追踪数据
	 *
	 * @param data
	 */
	private void TraceData(byte[] data)
	{
		// Logs the hex form of outgoing packets only when debug logging is on; PcToHost and the
		// direct inventory and group-read sends call it.
		if (SDKLog.IsEnable(SDKLog.LoggerLevel.isDebugEnabled))
		{
			SDKLog.Debug("{0}Send:{1}", LogHeader, Util.ToHexString(data));
		}
	}

}
