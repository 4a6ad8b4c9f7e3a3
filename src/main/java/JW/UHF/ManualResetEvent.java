package JW.UHF;

/**
 * A latch that stays open from Set until Reset. Every thread waiting while it is closed is
 * released together by notifyAll.
 */
class ManualResetEvent {
	private final Object monitor = new Object();
	private volatile boolean open = false;

	/**
	 * 
	 * @param initialState
	 *            If true, the initial state signaled is true, otherwise the
	 *            initial state is nonsignaled.
	 */
	public ManualResetEvent(boolean initialState) {
		open = initialState;
	}

	/**
	 * Blocks the current thread until the current WaitHandle receives a signal.
	 * 
	 * @return true if the current instance receives a signal. If the current
	 *         instance is never signaled, WaitOne returns false only when the
	 *         wait is interrupted, which stays set, or wakes spuriously.
	 */
	public boolean WaitOne() 
	{
		synchronized (monitor) { 
			// This is checked once, not in a loop. After an interrupt or a spurious wakeup, the
			// call returns the current state, which may still be false. An interrupt stays set.
			if (!open) 
				{ 
				 try 
				 { 
					 monitor.wait(); 
				 } 
				 catch (InterruptedException e) 
				 { 
					 Thread.currentThread().interrupt(); 
				 }

		       }
			  return open; 
		      }
	}

	/**
	 * Blocks the current thread until the current WaitHandle receives a signal
	 * or the timeout elapses.
	 * 
	 * @param timeout
	 *            The number of milliseconds to wait; zero waits until
	 *            signaled.
	 * @return true if the event is signaled when the wait ends, otherwise
	 *         false. An interrupt ends the wait and is kept set.
	 */ 
	public boolean WaitOne(long timeout)
	{
	    synchronized (monitor) 
	    { 
		    if (!open) 
		    { 
		    	 try 
			      { 
			        // wait(0) waits with no time limit, which gives the documented meaning of
			        // zero.
			        monitor.wait(timeout); 
			      } 
			      catch (InterruptedException e) 
			      { 
			        Thread.currentThread().interrupt(); 
			      }


		  }
		  return open; 
	    }
	}

	/**
	 * Sets the state of the event to signaled, allowing one or more waiting
	 * threads to proceed.
	 */
	public void Set() {
		synchronized (monitor) {
			open = true;
			monitor.notifyAll();
		}
	}

	/**
	 * Sets the state of the event to nonsignaled, causing threads to block.
	 */
	public void Reset() {
		// open is volatile, so this write is seen by later waiters even without taking the
		// monitor.
		open = false;
	}
}
