/*
 * Callback that receives the JWReader whose keep-alive event is being reported.
 */
package JW.UHF;

public interface KeepAliveListener {
    void onKeepAliveEvent(JWReader r);
}
