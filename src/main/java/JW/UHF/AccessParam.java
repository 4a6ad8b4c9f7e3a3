package JW.UHF;

/*
 * 防冲突碰撞访问参数
 */
public class AccessParam {
	/*
	 * 卡密码,默认为0
	 */
	public String AccessPassword = "00000000";
	/*
	 * 所读内存区域
	 */
	public MemoryBank Bank;
	/*
	 * 起始地址 字为单位
	 */
	public int OffSet;
	/*
	 * 长度 字为单位
	 */
	public int Count;
}
