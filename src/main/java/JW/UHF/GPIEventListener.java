/*
 * Callback that receives each decoded GPI event and the reader that raised it.
 */
package JW.UHF;

public interface GPIEventListener {

  public void onGPIEvent(JWReader reader, GPIEvent event);
}
