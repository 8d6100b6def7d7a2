/*
 * Keeps items in insertion order and adds each one only if its name is new, with names compared
 * case-insensitively.
 */
package JalmeLia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CaseInsensitiveList<T>
{
  private static final Object PRESENT = new Object();

  private Map<String, Object> indexMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

  private List<T> items = new ArrayList<>();

  public void addIfAbsent(String name, T item) {
    if (!this.indexMap.containsKey(name)) {
      this.indexMap.put(name, PRESENT);
      this.items.add(item);
    }
  }

  public List<T> getItems()
  {
    // Returns the internal list itself, so changes made by the caller affect it.
    return this.items;
  }
}
