/*
 * Lists the reader protocol's command codes, one byte value per constant, with a lookup from an
 * int code back to its constant. The declaration order does not follow the codes. GET_DWELL_TIME
 * (0x60) comes right after SET_DWELL_TIME (0xCA), and the 0x78-0x7B and 0x80-0x87 groups appear
 * after much higher codes. A new constant can therefore go anywhere, but its code must not repeat
 * an existing one, or the lookup would always return whichever is declared first.
 */
package JW.UHF;

/**
 * Package-private, so these codes are visible only inside JW.UHF.
 */
enum PacketType {
    /**
     *打开标签模块
     */
    OPEN_UHF_MODEL(0xA0),

    /**
     * 关闭标签模块
     */
    CLOSE_UHF_MODEL(0xA1),

    /**
     * 准备
     */
    READ_MAC_REGISTER(0xA6),

    /**
     * 准备
     */
    WRITE_MAC_REGISTER(0xA7),

    /**
     * 准备
     */
    READ_OEM_REGISTER(0xA8),

    /**
     * 准备
     */
    WRITE_OEM_REGISTER(0xA9),

    /**
     * 设置心跳
     */
    SET_HEART_BEAT(0xAE),

    /**
     * 心跳包
     */
    HEART_PACK(0xAF),

    /**
     * 设置盘存时间
     */
    SET_INVENTORY_TIME(0xB0),

    /**
     * 设置盘存模式
     */
    SET_INVENTORY_MODE(0xB1),

    /**
     * 设置GPIO
     */
    SET_GPIO(0xB2),

    /**
     * 获取模块配置信息
     */
    GET_MODEL_CONFIGURATION(0xB3),

    /**
     * 获取固件信息
     */
    GET_FIRMWARE_INFO(0xB4),

    /**
     *设置工作模式
     */
    SET_WORKING_MODE(0xB5),

    /**
     * 设置分组
     */
    SET_TAG_GROUP(0xB6),

    /**
     * 设置RSSI过滤灵敏度
     */
    SET_RECEIVE_SENSETIVITY(0xB7),

    /**
     * 设置QT参数
     */
    SET_QT(0xB9),

    /**
     * 设置访问密码
     */
    SET_ACCESS_PASSWORD(0xBA),

    /**
    *设置固定频点（仅FCC支持）
    */
    SET_FIX_FREQUENCY(0xBF),

    /**
     * 无密码批量写标签数据
     */
    BLOCK_WRITE(0xC0),

    /**
     * 测试频道性能
     */
    TEST_CHANNEL(0xC1),

    /**
     * 设置最优频点
     */
    SET_OPTIMAL_CHANNEL(0xC2),
    
    /**
     * 获取最优频点
     */
    GET_OPTIMAL_CHANNEL(0xC3),

    /**
     * 组合
     */
    GROUP_READ_DATA(0xC4),

    /**
     * 永久锁定标签  
     */
    PERM_LOCK(0xC5),

    /**
     * 永久解锁标签
     */
    PERM_UNLOCK(0xC6),

    /**
     * 获取模块信息
     */
    GET_UHF_MODULE_INFO(0xC7),

    /**
     * 快速读标签
     */
    FAST_READ(0xC8),

    /**
     * 检查天线连接状态  
     */
    CHECK_ANTENNA_CONNECTED(0xC9),

    /**
     * 信道和频点正向反向响应（仅FCC模块支持）
     */
    CHANNEL_FORWARD_REVERSE_RESPONSE(0xCC),

    /**
     * 设置GPI
     */
    SET_GPI(0xCD),

    /**
     * 设置GPO
     */
    SET_GPO(0xCE),

    /**
     * 设置驻留时间（仅FCC模块支持）
     */
    SET_DWELL_TIME(0xCA),
    
    /**
     * 获取驻留时间（仅FCC模块支持）
     */
    GET_DWELL_TIME(0x60),
    
    /**
     * 打开蜂鸣器
     */
    OPEN_BUZZER(0xCF),

    /// <summary>
    /// 设置信号质量阈值
    /// </summary>
    SET_SIGNAL_THRESHOLD(0x78),

    /**
     * 获取信号质量阈值
     */
    GET_SIGNAL_THRESHOLD(0x79),

    /**
     * 设置默认写标签频点
     */
    SET_DEFAULT_WRITE_FREQUENCY(0x7A),

    /**
     * 获取默认写标签频点
     */
    GET_DEFAULT_WRITE_FREQUENCY(0x7B),

    /**
     * 读存储区块数据
     */
    READ_STORAGE_BLOCK_DATA(0xD0),

   /**
    *获取存储区块数量
    */	
   GET_STORAGE_BLOCK_COUNT(0xD1),

   /**
    *写存储区块数据
    */

   WRITE_STORAGE_BLOCK_DATA(0xD2),

    /**
    *获取存储区块尺寸
    */
   GET_STORAGE_BLOCK_SIZE(0xD3),

  /**
   *设置存储区块尺寸
   */
   SET_STORAGE_BLOCK_SIZE(0xD4),

	/**
	 * 设置IP地址
	 */
	SET_IP_ADDRESS(0xE4),

	/**
	 * 设置端口
	 */
	SET_IP_PORT(0xE5),

	/**
	 * 设置子网掩码
	 */
	SET_IP_SUBNET_MASK(0xE6),

	/**
	 * 设置网关
	 */
	SET_IP_GATEWAY(0xE7),

	/**
	 * 设置IP地址（是否使用DHCP）
	 */
	SET_IP_DHCP(0xE8),

	/**
	 * 获取IP配置信息
	 */
	GET_IP_CONFIGURATION(0xE9),

	/**
	 * 保存IP配置（重启生效）
	 */
	SAVE_UHF_IP_CONFIG(0xEF),

	/**
     * 获取模块序列号
     */
    GET_MODEL_PRODUCT_INFO(0xF0),

	/**
	 * 发起盘点
	 */
	START_INVENTORY(0xF1),

	/**
	 * 终止盘存
	 */
	STOP_INVENTORY(0xF2),

	/**
	 * 设置发射功率
	 */
	SET_POWER(0xF3),

	/**
	 * 设置工作频段
	 */
	SET_REGION(0xF5),

	/**
	 * 设置过滤条件
	 */
	SET_FILTER_CRITERIA(0xF6),

	/**
	 * 写标签数据
	 */
	WRITE_DATA(0xF7),

	/**
	 * 清除过滤条件
	 */
	CLEAR_FILTER_CRITERIA(0xF8),

	/**
	 * 重置模块
	 */
	RESET_UHF_MODEL(0xF9),

	/**
	 * 设置工作速度模式
	 */
	SET_SPEED_MODE(0xFA),

	/**
	 * 读标签数据
	 */
	READ_DATA(0xFB),

	/**
	 * 锁定标签
	 */
	LOCK(0xFC),

	/**
	 * 解锁标签
	 */
	UNLOCK(0xFD),

	/**
	 * 杀标签（销毁标签）
	 */
	KILL(0xFE),

	/**
     * 带密码读标签
     */
    READ_DATA_WITH_PASSWORD(0x80),

	/**
     * 带密码写标签
     */
    WRITE_DATA_WITH_PASSWORD(0x81),

	/**
     * 带密码批量写标签数据
     */
    BLOCK_WRITE_WITH_PASSWORD(0x82),
    
    /**
	 * 设置Profile
	 */
	SET_PROFILE(0x86),

	/**
	 * 获取Profile
	 */
	GET_PROFILE(0x87),

    /**
     *未定义
     */
    UN_DEFINE(0x99);


	/**
	 * The command code; across all constants it runs from 0x60 to 0xFE and each value is distinct.
	 */
	private final int value;

	public int getValue() {
		return value;
	}

	PacketType(int _value) {
		value = _value;
	}

	/**
	 * Scans values() in declaration order and returns the first match. The argument must be the
	 * unsigned value: a byte 0xF1 read as signed is -15 and matches nothing, while -15 & 0xFF
	 * gives 241, which is START_INVENTORY.
	 */
	public static PacketType getValueFromInt(int intValue) {
		for (PacketType value : PacketType.values()) {
			if (value.getValue() == intValue)
				return value;
		}
		// A code with no constant, such as 0xA2, returns null rather than UN_DEFINE.
		return null;
	}
}
