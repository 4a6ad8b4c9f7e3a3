/*
 * Sends one heartbeat and then signals that the keep-alive round is over. The first event is reset
 * before the packet is queued, so an old signal cannot end the wait early. The thread then blocks
 * for at most Constants.Max_Wait_Time and sets the notify event whether the wait ended by signal
 * or by timeout.
 */
package JW.UHF;

/**
 * 保持连接线程
 */
class KeepAlive implements Runnable {

    private ManualResetEvent keepAliveResetEvent = null;
    private ManualResetEvent notifyKeepAliveEvent = null;
    private ISend sendPacket = null;
    private SendQueue sendQueue = null;

    public KeepAlive(ManualResetEvent _keepAliveResetEvent, ManualResetEvent _notifyKeepAliveEvent,
            ISend _sendPacket, SendQueue _sendQueue) {
        keepAliveResetEvent = _keepAliveResetEvent;
        notifyKeepAliveEvent = _notifyKeepAliveEvent;
        sendPacket = _sendPacket;
        sendQueue = _sendQueue;
    }

    @Override
    public void run() {
        // Clones Basic_Data so the shared constant array itself is never handed to the queue.
        byte[] keepAliveData = sendPacket.Assemble(PacketType.HEART_PACK, Constants.Basic_Data.clone());
        keepAliveResetEvent.Reset();
        sendQueue.Put(PacketType.HEART_PACK, keepAliveData, true);
        keepAliveResetEvent.WaitOne(Constants.Max_Wait_Time);
        notifyKeepAliveEvent.Set();
    }
}
