/*
 * Both Put overloads wrap the bytes in a new SendData and append it at the tail. Get takes from
 * the head, so packets leave in the order they were queued. Failures inside any operation are
 * logged through SDKLog rather than thrown.
 */
package JW.UHF;

import java.util.LinkedList;

/**
 * FIFO of outgoing packets. ClearQueue, Put and Get hold lockObj, so producers and the consumer
 * may run on different threads.
 */
class SendQueue
{
    private LinkedList<SendData> innerQueue = new LinkedList<SendData>();

    private Object lockObj = new Object();

    /**
     * Drops every pending packet under the lock, so no Get in progress can see a half-cleared
     * queue.
     */
    public void ClearQueue()
    {
        synchronized (lockObj)
        {
            try
            {
                while (innerQueue.size() > 0)
                {
                    innerQueue.remove();
                }
            }
            catch (Exception ex)
            {
                SDKLog.Error("Clear Queue Error:", ex);
            }
        }
    }

    /**
     * Leaves async at its false default; use the four-argument overload for async packets. The
     * array reference is stored as given, so the caller must not change it after queuing.
     */
    public void Put(PacketType pt, byte[] data, boolean delay)
    {
        synchronized (lockObj)
        {
            try
            {
                SendData sd = new SendData();
                sd.delay = delay;
                sd.data = data;
                sd.pt = pt;
                innerQueue.offer(sd);
            }
            catch (Exception ex)
            {
                SDKLog.Error("Put Queue Error:", ex);
            }
        }
    }

    public void Put(PacketType pt, byte[] data, boolean delay, boolean async)
    {
        synchronized (lockObj)
        {
            try
            {
                SendData sd = new SendData();
                sd.delay = delay;
                sd.data = data;
                sd.pt = pt;
                sd.async = async;
                innerQueue.offer(sd);
            }
            catch (Exception ex)
            {
                SDKLog.Error("Put Queue Error:", ex);
            }
        }
    }

    /**
     * Never blocks. It returns null when the queue is empty, so the consumer must poll and handle
     * null.
     */
    public SendData Get()
    {
        SendData returnData = null;
        synchronized (lockObj)
        {
            try
            {
                if (innerQueue.size() > 0)
                {
                    returnData = innerQueue.poll();
                }
            }
            catch (Exception ex)
            {
                SDKLog.Error("Get Queue Error:", ex);
            }
        }
        return returnData;
    }
}
