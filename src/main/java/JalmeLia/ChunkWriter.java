package JalmeLia;

/** A stage output; the same shape as ByteSink.write. */
interface ChunkWriter
{
	void write(byte[] buffer, int offset, int length);
}
