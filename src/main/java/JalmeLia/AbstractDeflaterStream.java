/*
 * Holds the shared state of a deflate output stream: a caller-supplied input slice, a DeflateState
 * that collects encoded bits, and a stream state number (0 initial, 1 after markFinishing, 3 after
 * markDone, 2 tested by isFinished). Subclasses implement encodeChunk and pull source bytes
 * through readInputByte. deflate and deflateFlushed copy encoded bytes from the DeflateState into
 * a caller array.
 */
package JalmeLia;

abstract class AbstractDeflaterStream {
	int bufferLimit;
	int bufferOffset;
	byte[] buffer;
	int streamState;
	long totalIn;
	DeflateState deflater;
	int inputEnd;
	int inputPos;
	byte[] input;

	public void reset() {
		streamState = 0;
		totalIn = 0;
		deflater.reset();
		bufferOffset = 1;
		bufferLimit = 1;
	}

	public boolean needsInput() {
		return (inputPos == inputEnd)
				&& deflater.isDrained();
	}

	public boolean isFinished() {
		return (streamState == 2
				&& deflater.isDrained());
	}

	public boolean isInitial() {
		return (streamState == 0
				&& deflater.isDrained());
	}

	/**
	 * Returns the next input byte as 0..255, or -1 once the input is used up.
	 */
	int readInputByte() {
		if (this.inputPos < this.inputEnd) {
			return this.input[(this.inputPos++)] & 0xFF;
		}

		return -1;
	}

	public int deflate(byte[] result, int pos, int len) {
		int count = deflater.read(result, pos, len);
		this.totalIn += count;
		return count;
	}

	/**
	 * When bits are pending, appends an empty non-final stored block (three zero header bits, byte
	 * alignment, length 0 and its one's complement 65535), so the output ends on a byte boundary
	 * before it is drained.
	 */
	public int deflateFlushed(byte[] result, int pos, int len) {
		if (deflater.bitCount > 0) {
			deflater.writeBits(0, 3);
			deflater.alignToByte();
			deflater.writeBits(0, 16);
			deflater.writeBits(65535, 16);
		}
		return deflater.read(result, pos, len);
	}

	public abstract int encodeChunk(byte[] result, int pos, int len) throws EdiException;

	public void setInput(byte[] b, int off, int len) {
		input = b;
		inputPos = off;
		// inputEnd is exclusive, so needsInput turns true once inputPos reaches off + len; len 0
		// makes the slice empty at once.
		inputEnd = (off + len);
	}

	public void markFinishing() {
		this.streamState = 1;
	}

	public void markDone() {
		this.streamState = 3;
	}
}
