package JalmeLia;

abstract class AbstractInflaterStream {
	int bufferLimit;
	int bufferOffset;
	byte[] buffer;
	int streamState;
	long totalIn;
	DeflateState inflater;
	int inputEnd;
	int inputPos;
	byte[] input;

	public void reset() {
		streamState = 0;
		totalIn = 0;
		inflater.reset();
		bufferOffset = 1;
		bufferLimit = 1;
	}

	public boolean needsInput() {
		return (inputPos == inputEnd)
				&& inflater.isDrained();
	}

	public boolean isFinished() {
		return (streamState == 2
				&& inflater.isDrained());
	}

	public boolean isInitial() {
		return (streamState == 0
				&& inflater.isDrained());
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

	public int inflate(byte[] result, int pos, int len) {
		int count = inflater.read(result, pos, len);
		this.totalIn += count;
		return count;
	}

	public int inflateFlushed(byte[] result, int pos, int len) {
		// Pending bits are closed with a three-bit header, byte alignment, then length 0 and its
		// complement 65535, so read returns whole bytes.
		if (inflater.bitCount > 0) {
			inflater.writeBits(0, 3);
			inflater.alignToByte();
			inflater.writeBits(0, 16);
			inflater.writeBits(65535, 16);
		}
		return inflater.read(result, pos, len);
	}

	public abstract int decodeChunk(byte[] result, int pos, int len) throws EdiException;

	public void setInput(byte[] b, int off, int len) {
		// Keeps a reference to b, not a copy; the range must stay unchanged until it is consumed.
		input = b;
		inputPos = off;
		inputEnd = (off + len);
	}

	public void markFinishing() {
		this.streamState = 1;
	}

	public void markDone() {
		this.streamState = 3;
	}
}
