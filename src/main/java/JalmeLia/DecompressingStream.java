package JalmeLia;

class DecompressingStream extends StreamFilter {

	private byte[] buffer;
	private boolean hasLimit;
	private long limit;
	private long consumed;

	private byte[] _header = new byte[0];
	private StreamDecoder _decoder = null;
	private boolean _encoding = false;

	public DecompressingStream(boolean encoding, PartDefinition defPart) {
		super(defPart);
		buffer = new byte[131072];
		_encoding = encoding;
	}

	private void reset() {
		consumed = 0;
		hasLimit = false;
		_decoder.reset();
	}

	private void initDecoder() {
		long method = getDescriptor().method;

		if (method == 50528515L) {
			_decoder = new X86FilterDecoder();
		} else if (method == 3L) {
			_decoder = new DeltaFilterDecoder();
		} else {
			throw new EdiException(0, "Unsupported coder method id: " + Long.toHexString(method));
		}

		if (!_encoding && _decoder != null) {
			_decoder.setHeader(_header);
		}
	}

	@Override
	public void process() throws EdiException {
		initDecoder();

		copyStream(0);
	}

	/**
	 * Writes a buffer chunk to a stream
	 */
	private void writeChunk(ChunkWriter sw, int len) {
		// With a limit, the chunk is trimmed to the bytes still allowed, so consumed never passes
		// limit.
		if (hasLimit) {
			long remains = this.limit - this.consumed;
			if (len > remains)
				len = (int) remains;
		}

		writeBytes(sw, buffer, 0, len);

		consumed += len;
	}

	/**
	 * Writes a buffer chunk to a stream
	 */
	private void writeBytes(ChunkWriter sw, byte[] buffer, int offset, int len) {
		sw.write(buffer, offset, len);
	}

	/**
	 * A limit of 0 means no limit; process always passes 0.
	 */
	private void copyStream(long limit) {
		int in = 0;//in bytes
		int out = 0;//out bytes
		int pos = 0;//input position
		int posOut = 0;//output position
		
		reset();

		hasLimit = (limit != 0);

		if (hasLimit) {
			this.limit = limit;
		}

		while (!hasLimit || consumed < limit) {
			//fetch bytes from input
			out = this.inputs.get(0).read(buffer, pos, buffer.length - pos);
			
			// A negative read, which marks the end of input, counts as zero new bytes.
			if (out < 0) {
				out = 0;
			}

			//decompress
			in = pos + out;
			out = _decoder.decode(buffer, in, _encoding);

			//pad a buffer with zeroes
			if (out > in) {
				while (in < out) {
					buffer[in] = (byte) 0;
					in++;
				}

				out = _decoder.decode(buffer, in, _encoding);
			}

			//write bytes
			ChunkWriter sw = outputs.get(0);

			// When nothing was decoded and the read brought no new bytes, any leftover input bytes
			// are written unchanged and copying stops; after a short read the next read appends.
			if (out == 0 && in == pos) {
				if (in == 0) {
					return;
				} else {
					writeChunk(sw,in);
					return;
				}
			} else {
				//write to a stream
				writeChunk(sw, out);

				// Undecoded bytes from out to in move to the buffer start, and the next read
				// appends after them.
				posOut = 0;
				while (out < in) {
					buffer[posOut++] = buffer[out++];
				}

				pos = posOut;
			}
		}
	}

	@Override
	public void setHeader(byte[] values) {
		_header = values;
	}

}
