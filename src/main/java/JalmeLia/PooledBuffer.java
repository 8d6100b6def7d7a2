package JalmeLia;

/** A buffer handed out by a BufferPool; its capacity is the size class it came from. */
public class PooledBuffer
{
	private final byte[] data;
	private final BufferPool pool;

	PooledBuffer(int size, BufferPool pool)
	{
		this.data = new byte[size];
		this.pool = pool;
	}

	public int capacity()
	{
		return data.length;
	}
}
