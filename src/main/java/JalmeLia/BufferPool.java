/*
 * Hands out reusable buffers in three fixed size classes plus an oversized list. acquire picks the
 * smallest class that fits, reuses a released buffer when one is stacked and otherwise allocates a
 * new one, adding its size to totalAllocated, which never decreases. release sorts a buffer back
 * by exact capacity. Every pool access holds the single lock.
 */
package JalmeLia;

import java.util.ArrayList;
import java.util.List;

public class BufferPool {
	private final int smallSize;
	private final int mediumSize;
	private final int largeSize;

	private ObjectStack<PooledBuffer> smallPool;
	private ObjectStack<PooledBuffer> mediumPool;
	private ObjectStack<PooledBuffer> largePool;
	private List<PooledBuffer> oversized;

	private long totalAllocated;

	private final Object lock = new Object();

	public BufferPool(int smallSize, int mediumSize, int largeSize) {
		this.smallSize = smallSize;
		this.mediumSize = mediumSize;
		this.largeSize = largeSize;
		smallPool = new ObjectStack<PooledBuffer>();
		mediumPool = new ObjectStack<PooledBuffer>();
		largePool = new ObjectStack<PooledBuffer>();
		oversized = new ArrayList<PooledBuffer>();
		totalAllocated = 0;
	}

	public PooledBuffer acquire(int requiredSize) {
		// Any size up to smallSize, including zero or negative, gets a small buffer.
		if (requiredSize <= smallSize) {
			return acquireSmall();
		} else if (requiredSize <= mediumSize) {
			return acquireMedium();
		} else if (requiredSize <= largeSize) {
			return acquireLarge();
		} else {
			return acquireOversized(requiredSize);
		}
	}

	private PooledBuffer acquireSmall() {
		synchronized (lock) {
			if (smallPool.size() > 0) {
				return smallPool.pop();
			}

			totalAllocated += smallSize;
			return new PooledBuffer(smallSize, this);
		}
	}

	private PooledBuffer acquireMedium() {
		synchronized (lock) {
			if (mediumPool.size() > 0) {
				return mediumPool.pop();
			}

			totalAllocated += mediumSize;
			return new PooledBuffer(mediumSize, this);
		}
	}

	private PooledBuffer acquireLarge() {
		synchronized (lock) {
			if (largePool.size() > 0) {
				return largePool.pop();
			}

			totalAllocated += largeSize;
			return new PooledBuffer(largeSize, this);
		}
	}

	private PooledBuffer acquireOversized(int size) {
		synchronized (lock) {
			// First fit: the first stored buffer large enough is removed and returned, even if
			// much bigger than needed.
			for (int i = 0; i < oversized.size(); i++) {
				PooledBuffer buffer = oversized.get(i);
				if (size <= buffer.capacity()) {
					oversized.remove(i);
					return buffer;
				}
			}

			// A new oversized buffer is rounded up, e.g. 3000 becomes 4096, so it can later serve
			// other requests up to that size.
			int newSize = roundUpPowerOfTwo(size);
			totalAllocated += newSize;
			return new PooledBuffer(newSize, this);
		}
	}

	/** Returns a buffer to the pool of its size class, or to the list for larger ones. */
	public void release(PooledBuffer buffer) {
		synchronized (lock) {
			if (buffer.capacity() == smallSize) {
				smallPool.push(buffer);
			} else if (buffer.capacity() == mediumSize) {
				mediumPool.push(buffer);
			} else if (buffer.capacity() == largeSize) {
				largePool.push(buffer);
			} else {
				oversized.add(buffer);
			}
		}
	}

	/**
	 * Subtracting one first keeps exact powers unchanged (4096 stays 4096); any value above
	 * 1073741824 overflows to Integer.MIN_VALUE.
	 */
	private int roundUpPowerOfTwo(int value) {
		value--;
		value |= value >> 1;
		value |= value >> 2;
		value |= value >> 4;
		value |= value >> 8;
		value |= value >> 16;
		value++;
		return value;
	}
}
