package JW.UHF;

/**
 * 接口客户端
 */
interface IClient {

  /**
   * 发送指令
   */
  void Send(byte[] sendData);

  /**
   * 接收指令
   */
  byte[] Receive();

  /**
   * 连接
   */
  boolean Connect();

  /**
   * 断开
   */
  boolean Disconnect();

  /**
   * 是否连接
   */
  boolean IsAlive();

  /**
   * 清空缓冲区
   */
  void ClearReceiveBuffer();

  /**
   * 设置解析类型
   */
  void SetParsePacket(ReaderVersion version);
}
