/*
 * Collects strings in insertion order. drainItems returns them as an array and empties the list,
 * while reset discards them without returning anything.
 */
package JalmeLia;

import java.util.ArrayList;

public class StringAccumulator implements Resettable {

    private ArrayList<String> items = new ArrayList<String>();

    public void add(String item) {
        items.add(item);
    }

    public String[] drainItems() {
        String[] result = items.toArray(new String[items.size()]);
        items.clear();
        return result;
    }

    @Override
    public void reset() throws Exception {
        items.clear();
    }

}
