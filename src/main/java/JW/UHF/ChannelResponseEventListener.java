/*
 * Callback that receives each parsed channel test result and the reader that produced it.
 */
package JW.UHF;

public interface ChannelResponseEventListener {
	void onChannelResponseEvent(JWReader reader, ChannelTestEvent event);
}
