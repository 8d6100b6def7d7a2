/*
 * Mutable text holder whose value is never null: it starts as "" and setText(null) stores "".
 * getText, getContent and getValue all return the same text, and every mutator returns 0.
 */
package JalmeLia;

public class StringHolder {
    private String text = "";

    public int length() {
        return text.length();
    }

    public int clear() {
        text = "";
        return 0;
    }

    public String getText() {
        return text;
    }

    public String getContent() {
        return text;
    }

    public String getValue() {
        return text;
    }

    public int setText(String newText) {
        if (newText == null) {
            text = "";
        } else {
            text = newText;
        }
        return 0;
    }

    public int setText(StringHolder other) {
        // Copies another holder's text, which is never null by the rule above.
        text = other.getValue();
        return 0;
    }

    public int append(String s) {
        // Java concatenation turns a null argument into "null", so append(null) on "ab" gives
        // "abnull".
        text = text + s;
        return 0;
    }
}
