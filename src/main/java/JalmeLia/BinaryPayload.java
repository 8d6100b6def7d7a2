/*
 * Holds a tagged byte payload and converts it to and from a binary form: an int kind, an int
 * length, then that many bytes, read through PacketReader and written through PacketWriter.
 */
package JalmeLia;

class BinaryPayload {
    public int kind = 0;
    public byte[] data = ByteArrays.EMPTY;

    BinaryPayload(PacketReader reader) {
        kind = reader.readInt();

        // Fields are read in the same order serialize writes them, so a serialized payload reads
        // back to the same kind and bytes.
        final int length = reader.readInt();
        data = reader.readBytes(length);
    }

    public BinaryPayload() {
        kind = 0;
    }

    public BinaryPayload(final int kind, final byte[] payload) {
        this.kind = kind;
        data = payload;
    }
    
    public byte[] serialize() {
        final PacketWriter writer = new PacketWriter();
        writer.writeInt(kind);

        // Null data is written as length 0 with no bytes after it.
        final int length = data == null ? 0 : data.length;
        writer.writeInt(length);
        if (length > 0) {
            writer.writeBytes(data);
        }
        
        return writer.toByteArray();
    }
}
