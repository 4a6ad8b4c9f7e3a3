/*
 * Enumerates status codes: OK is 0, the failures run consecutively from 1 to 29, and
 * Unknown_Exception is 99. Unlike the package's other code enums, it has no lookup from an int.
 * getValue converts a constant to its number, and turning a number back into a constant means
 * scanning values(). NetClient writes Network_Exception into the reader's result when the socket
 * is missing or a probe throws.
 */
package JW.UHF;

/**
 * 返回码
 */
public enum Result {
    /**
     * 0-成功
     */
    OK(0),

    /**
     * 模块繁忙
     */
    Module_Is_Busy(1),

    /**
     * 模块已关闭
     */
    Module_Is_Closed(2),

    /**
     * 模块已经打开
     */
    Module_Is_Already_Opened(3),

    /**
     * 模块未响应
     */
    Module_Not_Response(4),

    /**
     * 发送指令失败
     */
    Send_Instruct_Failure(5),

    /**
     * 响应超时
     */
    Response_TimeOut(6),

    /**
     * 连接失败
     */
    Connect_Failure(7),
    
    /**
     * 断开连接失败
     */
    Disconnect_Failure(8),

    /**
     * 反射功率过大
     */
    Reverse_Power_Too_Hign(9),

    /**
     * 设备繁忙
     */
    Device_Is_Busy(10),
    
    /**
     * 数据为空
     */
    Write_Data_Is_Null(11),
    
    /**
     * 密码为空
     */
    Pwd_Is_Null(12),
    
    /**
     * 密码长度有误
     */
    Pwd_Length_Is_Error(13),
    
    /**
     * 天线不存在
     */
    Antenna_Not_Exists(14),
    
    /**
     * 等待超时
     */
    Wait_TimeOut(15),
    
    /**
     * 读取数据为空
     */
    Read_Data_Is_Empty(16),
    
    /// <summary>
    /// SDK连接超时
    /// </summary>
    Sdk_Connect_TimeOut(17),

    /**
     * 接口不可用
     */
    Interface_Not_Avaliable(18),

    /**
     * 天线尚未配置
     */
    Antenna_Not_Configure(19),
    
    /**
     * 信道不支持
     */
    Channel_Not_Supported(20),

    /**
     * 写入的数据过长
     */
    Write_Data_Too_Long(21),
    
    /**
     * 网络通讯异常
     */
    Network_Exception(22),
    
    /**
     * 接收数据溢出
     */
    Receive_Buffer_OverFlow(23),
    
    /**
     * 解析数据包错误
     */
    Parse_Packet_Data_Error(24),
    
    /**
     * 串口通讯异常
     */
    Serial_Exception(25),
    
    /**
     * 天线未接入
     */
    Antenna_Not_Connected(26),  
    
    /**
     * 功率不足
     */
    Forward_Power_InSufficient(27),
    
    /**
     * 设备已断开
     */
    Device_Has_Disconnected(28),
    
    /**
     * 参数不对
     */
    Param_Error(29),

	
    
    /**
     * 未知异常
     */
    Unknown_Exception(99);


    /**
     * Each code is distinct, so getValue identifies one constant; 30 through 98 have no constant.
     */
    private final int value;

    public int getValue() {
        return value;
    }

    Result(int _value) {
        value = _value;
    }

}
