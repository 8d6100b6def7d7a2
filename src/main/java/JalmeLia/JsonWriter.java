/*
 * Builds JSON text in a buffer, with needsComma recording whether the last thing written was a
 * finished value so the next key, value or opener gets a leading comma. Openers clear the flag and
 * closers set it, so the first entry inside an object or array gets no comma while later ones do.
 * Every method returns the writer for chaining; toString gives the text so far and clear empties
 * it. For example, beginObject, addProperty("a","1"), addProperty("b","2"), endObject yields
 * {"a":"1","b":"2"}.
 */
package JalmeLia;

public class JsonWriter {
    private boolean needsComma;
    private StringBuffer buffer;

    public JsonWriter() {
        this.needsComma = false;
        this.buffer = new StringBuffer();
    }

    public JsonWriter beginObject() {
        this.writeSeparator();
        this.buffer.append('{');
        this.needsComma = false;
        return this;
    }

    /**
     * Closers write no separator, so the last entry is never followed by a comma before the brace.
     */
    public JsonWriter endObject() {
        this.buffer.append('}');
        this.needsComma = true;
        return this;
    }

    public JsonWriter beginArray() {
        this.writeSeparator();
        this.buffer.append('[');
        this.needsComma = false;
        return this;
    }

    public JsonWriter endArray() {
        this.buffer.append(']');
        this.needsComma = true;
        return this;
    }

    public JsonWriter addString(final String s) {
        return this.addValue(s, true);
    }

    public JsonWriter addValue(final String value, final boolean quoted) {
        this.writeSeparator();
        return this.writeValue(value, quoted);
    }

    public JsonWriter addProperty(final String name, final String value) {
        return this.addPropertyValue(name, value, true);
    }

    /**
     * addKey already wrote any comma, and writeValue writes none, so the value sits straight after
     * the colon.
     */
    public JsonWriter addPropertyValue(final String name, final String value, final boolean quoted) {
        return this.addKey(name).writeValue(value, quoted);
    }

    public JsonWriter addKey(final String name) {
        this.writeSeparator();
        this.buffer.append(StringUtils.quoteJson(name));
        // writeSeparator left needsComma false, so the value that follows gets no comma in front
        // of it.
        this.buffer.append(':');
        return this;
    }

    /**
     * With quoted false, value is appended verbatim and must already be valid JSON. A null is written as
     * the literal null.
     */
    public JsonWriter writeValue(final String value, final boolean quoted) {
        if (value == null) {
            this.buffer.append("null");
        }
        else {
            this.buffer.append(quoted ? quote(value) : value);
        }
        this.needsComma = true;
        return this;
    }

    /**
     * The text is written as given after any needed comma, and it counts as a finished value for
     * the next separator.
     */
    public JsonWriter appendRaw(final String s) {
        this.writeSeparator();
        this.buffer.append(s);
        this.needsComma = true;
        return this;
    }

    /**
     * Writes the comma only when a value came before, then clears the flag so repeated calls add
     * at most one comma.
     */
    public JsonWriter writeSeparator() {
        if (this.needsComma) {
            this.buffer.append(',');
        }
        this.needsComma = false;
        return this;
    }

    public JsonWriter clear() {
        this.needsComma = false;
        this.buffer.setLength(0);
        return this;
    }

    @Override
    public String toString() {
        return this.buffer.toString();
    }

    /**
     * An empty string becomes "" directly; other text is quoted and escaped by
     * StringUtils.quoteJson.
     */
    private static String quote(final String s) {
        if (s == null) {
            return "null";
        }
        if (s.length() <= 0) {
            return "\"\"";
        }
        return StringUtils.quoteJson(s);
    }
}
