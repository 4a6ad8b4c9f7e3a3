/*
 * Callback that receives the reader and the Result describing a device fault.
 */
package JW.UHF;

/**
 * 设备运行异常监听接口
 */
public interface ReaderErrorEventListener {
	public void onReaderErrorEvent(JWReader reader, Result result);
}
