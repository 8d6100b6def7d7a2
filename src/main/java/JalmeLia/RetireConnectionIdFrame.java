/*
 * Holds one sequence number. writeTo emits type 25 and then the number as variable-length
 * integers, while readFrom reads only the number, so the type must already be consumed.
 */
package JalmeLia;

/**
 * <pre>
 * RETIRE_CONNECTION_ID Frame {
 *   Type (i) = 0x19,
 *   Sequence Number (i),
 * }
 * </pre>
 *
 */
class RetireConnectionIdFrame extends QuicFrame {

    public long sequenceNumber;

    public RetireConnectionIdFrame() {
        frameType = 25;
    }

    @Override
    public void readFrom(QuicBuffer buffer) {
        sequenceNumber = buffer.readVarLong();
    }

    @Override
    public void writeTo(QuicBuffer buffer) {
        buffer.writeVarInt(25);
        buffer.writeVarLong(sequenceNumber);
    }

    @Override
    public String toString() {
        return "RETIRE_CONN_ID: (PkNum: " + sequenceNumber + ")";
    }
}
