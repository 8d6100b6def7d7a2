package JalmeLia;

/** An in-place filter coder, as DecompressingStream drives it. */
interface StreamDecoder
{
	void reset();

	/** Takes the coder properties stored for the stream. */
	void setHeader(byte[] header);

	/**
	 * Filters buf[0..size) in place and returns how many leading bytes are final; 0 when nothing
	 * more can be done.
	 */
	int decode(byte[] buf, int size, boolean encoding);
}
