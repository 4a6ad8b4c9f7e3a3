/*
 * Maps a serial module's running mode, API as 0 and command as 1, to its code and back; any other
 * code returns null.
 */
package JW.UHF;

/**
 * 串口模块的运行模式
 */
public enum RunningMode {

	/**
	 * API模式
	 */
	API(0x00),
	/**
	 * 命令模式
	 */
	COMMAND(0x01);

	private final int value;

	public int getValue() {
		return value;
	}

	RunningMode(int _value) {
		value = _value;
	}

	public static RunningMode getValueFromInt(int intValue) {
		for (RunningMode value : RunningMode.values()) {
			if (value.getValue() == intValue)
				return value;
		}
		return null;
	}


}
