package JW.UHF;

/**
 * 天线信息
 */
public class AntennaPort {
 
  /**
   * 索引
   */
  public int AntennaIndex;
 
  /**
   * 是否存在
   */
  public boolean Exist;
 
  /**
   * 可设置功率
   */
  public int Power;
}
