/*
 * Declares a destination for byte ranges, with direct and buffered writes, a flush and a write
 * callback.
 */
package JalmeLia;

public interface ByteSink {
    void write(final byte[] buffer, final int offset, final int length);

    void writeBuffered(final byte[] buffer, final int offset, final int length);

    void flush();

    void setCallback(final WriteCallback callback);
}
