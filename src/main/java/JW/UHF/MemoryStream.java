package JW.UHF;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * A byte queue built on a pair of piped streams. writePosition counts bytes written since the
 * pipes were last rebuilt.
 */
public class MemoryStream
{
	PipedOutputStream outstr = null;
	PipedInputStream instr = null;
	Object lock = new Object(); 
	private int readPosition = 0;
	private int writePosition = 0;
	// The threads that last wrote and last read. A thread that waits on lock for the other stops
	// waiting once that one has ended, and the pipe then reports the dead end.
	private Thread writer = null;
	private Thread reader = null;
	
	
	public MemoryStream()
	{
		init();
	}
	
	private void init()
	{
		outstr = new PipedOutputStream();		
		try 
		{
			// Max_Buffer is the pipe capacity. A write larger than the free space blocks until the
			// reader drains enough of it.
			instr = new PipedInputStream(outstr, Constants.Max_Buffer);
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void write(byte b)
	{
		byte[] data = new byte[1];
		data[0] = b;
		
		write(data);
	}
	
	public void write(byte[] b)
	{
		try
		{
			synchronized (lock)
			{
				// Waits on lock, which lets the reader drain the pipe, until b fits.
				while (Constants.Max_Buffer - instr.available() < b.length && (reader == null || reader.isAlive()))
				{
					lock.wait(10);
				}
				writer = Thread.currentThread();
				outstr.write(b);
				outstr.flush();
				
				writePosition += b.length;
				// Once more than Max_Receive_Buffer bytes have passed through, the unread bytes
				// are saved, the pipes are rebuilt, and the saved bytes are written back. Only the
				// counter starts again.
				if(writePosition > Constants.Max_Receive_Buffer)
				{
					int length = instr.available();
					byte[] avaliableData = null;
					if(length > 0)
					{
						avaliableData = new byte[length];
						instr.read(avaliableData);
					}
					
					//close and recreate
					close();
					init();
					
					if(length > 0)
					{
						outstr.write(avaliableData);
					}
					writePosition = 0;
				}
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
	
	public int read()
	{
		try 
		{			
			synchronized (lock)
			{
				// Waits on lock, which lets a writer in, until a byte is queued.
				while (instr.available() == 0 && (writer == null || writer.isAlive()))
				{
					lock.wait(10);
				}
				reader = Thread.currentThread();
				readPosition ++;
				return instr.read();
			}
		} catch (IOException e) 
		{
			e.printStackTrace();
		} catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		// -1, as at the end of a stream, so that an error is not taken for a zero byte.
		return -1;
	}
	
	public int read(byte[] b)
	{		
		try 
		{
			synchronized (lock)
			{
				while (instr.available() == 0 && (writer == null || writer.isAlive()))
				{
					lock.wait(10);
				}
				reader = Thread.currentThread();
				int count = instr.read(b);
				readPosition += count;
				return count;
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		return -1;
	}
	
	public int avaliable()
	{
		try 
		{
			synchronized (lock)
			{
				return instr.available();
			}
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return 0;
	}
	
	public void close()
	{
		try
		{
			instr.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		try
		{
			outstr.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
