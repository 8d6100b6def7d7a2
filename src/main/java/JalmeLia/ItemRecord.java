/*
 * Final mutable holder of a text value, integer positions and a flag.
 */
package JalmeLia;

public final class ItemRecord {
    public String text;
    public int count;
    public int offset;
    public int length;
    public int start;
    public int end;
    public boolean enabled;
}
