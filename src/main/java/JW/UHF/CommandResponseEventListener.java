/*
 * Callback that receives a command response's bytes and the reader that produced it.
 */
package JW.UHF;

/**
 * 命令响应事件
 */
public interface CommandResponseEventListener {
	void onCommandResponseEvent(JWReader reader, byte[] data);
}
