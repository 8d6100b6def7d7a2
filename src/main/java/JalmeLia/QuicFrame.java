package JalmeLia;

/** One QUIC frame, read and written through a QuicBuffer. */
abstract class QuicFrame
{
	int frameType;

	/** Reads the fields after the frame type. */
	abstract void readFrom(QuicBuffer buffer);

	abstract void writeTo(QuicBuffer buffer);
}
