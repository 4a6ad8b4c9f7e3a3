/*
 * Plain holder for a tag filter; Match is a boxed Boolean and starts null.
 */
package JW.UHF;

public class RfidCriteria {

	/**
	 * 需要匹配的内存区域
	 */
	public MemoryBank Bank;

    /**
     * 匹配数据的起始字节
     */
    public int OffSet;

    /**
     * 匹配数据的长度
     */
    public int Count;

	/**
	 * 匹配数据
	 */
	public byte[] Mask;

	/**
	 * 匹配模式
	 */
	public Boolean Match;

}
