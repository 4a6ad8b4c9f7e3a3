/*
 * One queued outgoing packet with its bytes, type, delay and async flags.
 */
package JW.UHF;

class SendData
{
    public byte[] data = null;
    public boolean delay = true;
    public PacketType pt = PacketType.UN_DEFINE;
    public boolean async = false;

    public SendData()
    {

    }

}
