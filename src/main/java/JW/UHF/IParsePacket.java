package JW.UHF;

/**
 * 解析接口包
 */
public interface IParsePacket {
  /**
   * 处理实时返回数据
   */
  void ProcessData();
}
