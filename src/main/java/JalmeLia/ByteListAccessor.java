/*
 * Returns item i of the wrapped list cast to a byte array.
 */
package JalmeLia;

class ByteListAccessor extends ListWrapper
{
    public byte[] getBytes(final int i) {
        return (byte[])items.get(i);
    }
}
