/*
 * Keeps an ordered list of items with a case-insensitive key lookup that is built lazily from
 * getKey. The index maps each uppercased key to its list position, and changes that move or
 * replace items drop it so the next lookup rebuilds it from the current list. Subclasses supply
 * getKey, and may override getKeyByExtra so that column-based filtering finds values; the
 * collection is its own Comparator, so sort uses the subclass's compare.
 */
package JalmeLia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public abstract class KeyedCollection<T> implements Comparator<T> {
	protected List<T> items;
	/**
	 * Null means stale; buildIndex refills it on the next lookup. With duplicate keys the later
	 * item wins, because put overwrites the earlier position.
	 */
	private Hashtable<String, Integer> keyIndex;

	/**
	 * The array must be non-null, since its length is read; its items are copied into a new list
	 * in order.
	 */
	protected KeyedCollection(final T[] array) {
		this.items = new ArrayList<T>();
		for (int length = array.length, i = 0; i < length; ++i) {
			this.items.add(array[i]);
		}
	}

	public int size() {
		return this.items.size();
	}

	public void sort() throws DataAccessException {
		Collections.sort(this.items, this);
		// Sorting moves items, so the stored positions are no longer valid and the index is
		// dropped.
		this.keyIndex = null;
	}

	/**
	 * Keeps only items that satisfy every condition, checking conditions in order and stopping at
	 * the first failure; a null or empty condition list leaves the collection as it is.
	 */
	public void filterByRules(final List<FilterCondition> conditions) {
		if (conditions != null && conditions.size() > 0) {
			final ArrayList<T> filtered = new ArrayList<T>();
			for (final T item : this.items) {
				boolean matches = true;
				for (final FilterCondition condition : conditions) {
					if (!this.matchesRule(item, condition.operator, condition.value, condition.column)) {
						matches = false;
						break;
					}
				}
				if (matches) {
					filtered.add(item);
				}
			}
			// If nothing was removed, the original list and its index stay in place.
			if (filtered.size() != this.items.size()) {
				this.items = filtered;
				this.invalidateIndex();
			}
		}
	}

	public void filterByOperator(final int operator, final String value) {
		this.filterByCondition(operator, value, null);
	}

	/**
	 * A null value is matched as the empty string.
	 */
	public void filterByCondition(final int operator, String value, final String column) {
		if (value == null) {
			value = "";
		}
		final ArrayList<T> list = new ArrayList<T>();
		for (final T item : this.items) {
			if (this.matchesRule(item, operator, value, column)) {
				list.add(item);
			}
		}
		if (list.size() != this.items.size()) {
			this.items = list;
			this.invalidateIndex();
		}
	}

	public void merge(final KeyedCollection<T> keyedCollection) throws DataAccessException {
		this.mergeByKey(keyedCollection, null);
	}

	/**
	 * With a key, only that one item of the other collection is appended, and only if it exists
	 * there; with a null key all its items are appended. Duplicates are not checked either way.
	 */
	public void mergeByKey(final KeyedCollection<T> keyedCollection, final String s) throws DataAccessException {
		if (s != null) {
			if (keyedCollection.containsKey(s)) {
				this.items.add(keyedCollection.getItemByKey(s));
				this.keyIndex = null;
			}
		} else {
			this.items.addAll(keyedCollection.items);
			this.keyIndex = null;
		}
	}

	/**
	 * The index is dropped even when the array is null or empty and nothing was added.
	 */
	public void addAll(final T[] array) throws DataAccessException {
		if (array != null && array.length > 0) {
			for (int length = array.length, i = 0; i < length; ++i) {
				this.items.add(array[i]);
			}
		}
		this.keyIndex = null;
	}

	public void add(final T t) {
		this.items.add(t);
		this.keyIndex = null;
	}

	public void remove(final T t) {
		this.items.remove(t);
		this.keyIndex = null;
	}

	public String getExtraInfo(final int n, final String s) throws DataAccessException {
		throw ExceptionFactory.create("ColumnCollection", "ExtraInfo is not implemented on ColumnCollection", new Object[0]);
	}

	public String getExtraInfoByName(final String s, final String s2) throws DataAccessException {
		throw ExceptionFactory.create("ColumnCollection", "ExtraInfo is not implemented on ColumnCollection", new Object[0]);
	}

	/**
	 * Any exception while building the index, such as one thrown by getKey, is reported as false
	 * instead of being passed on.
	 */
	public boolean containsKey(final String s) {
		try {
			this.buildIndex();
			final String upperCase = (s == null) ? "" : s.toUpperCase();
			return this.keyIndex.containsKey(upperCase);
		} catch (Exception ex) {
			return false;
		}
	}

	public void invalidateIndex() {
		this.keyIndex = null;
	}

	/**
	 * A null key is looked up as the empty string.
	 */
	public int indexOfKey(final String s) throws DataAccessException {
		this.buildIndex();
		final String upperCase = (s == null) ? "" : s.toUpperCase();
		if (this.keyIndex.containsKey(upperCase)) {
			return this.keyIndex.get(upperCase);
		}
		// throwKeyNotFound throws here, so the -1 is reached only if a subclass overrides it with
		// a version that returns.
		this.throwKeyNotFound(s);
		return -1;
	}

	public boolean isEmpty() {
		return this.items == null || this.items.size() <= 0;
	}

	/**
	 * Valid positions run from 0 to size minus 1; anything else goes to throwOutOfRange.
	 */
	public T get(final int n) throws DataAccessException {
		if (n > -1 && n < this.items.size()) {
			return this.items.get(n);
		}
		this.throwOutOfRange(n);
		return null;
	}

	public void set(final int n, final T t) throws DataAccessException {
		if (n > -1 && n < this.items.size()) {
			this.items.set(n, t);
			this.keyIndex = null;
		} else {
			this.throwOutOfRange(n);
		}
	}

	public int indexOfItem(final T t) {
		return this.items.indexOf(t);
	}

	/**
	 * Returns the live list, so changes through it bypass the index invalidation done by the other
	 * mutators.
	 */
	List<T> getItems() {
		return this.items;
	}

	protected void throwOutOfRange(final int n) throws DataAccessException {
		throw ExceptionFactory.create("Collection", "The {0} {1} out of range", new Object[] { "index", Integer.valueOf(n) });
	}

	protected void throwKeyNotFound(final String s) throws DataAccessException {
		throw ExceptionFactory.create("Collection", "The key [{0}] does not exist.", new Object[] { s });
	}

	protected abstract String getKey(final T item);

	protected String getKeyByExtra(final T item, final String column) {
		return null;
	}

	/**
	 * partValue and sortKey are hooks that default to the extra-column value and the main key.
	 */
	protected String partValue(final T item, final String column) {
		return this.getKeyByExtra(item, column);
	}

	protected String sortKey(final T item) {
		return this.getKey(item);
	}

	protected T getItemByKey(final String s) throws DataAccessException {
		this.buildIndex();
		final String upperCase = (s == null) ? "" : s.toUpperCase();
		if (this.keyIndex.containsKey(upperCase)) {
			final int intValue = this.keyIndex.get(upperCase);
			return this.items.get(intValue);
		}
		this.throwKeyNotFound(s);
		return null;
	}

	/**
	 * Both sides are normalized before comparing, and null sorts first: (null, null) gives 0,
	 * (null, "a") gives -1 and ("a", null) gives 1.
	 */
	protected int compareStrings(final String left, final String right) {
		final String leftKey = (left == null) ? null : StringUtils.normalize(left);
		final String rightKey = (right == null) ? null : StringUtils.normalize(right);
		if (leftKey != null) {
			if (rightKey == null) {
				return 1;
			}
			return leftKey.compareTo(rightKey);
		} else {
			if (rightKey == null) {
				return 0;
			}
			return -1;
		}
	}

	/**
	 * Operators: 0 matches all, 1 equals, 2 starts with, 3 ends with, 4 contains, 5 pattern, 6 not
	 * equal. Any other value matches nothing. A non-null column selects getKeyByExtra, which returns
	 * null unless overridden.
	 */
	protected boolean matchesRule(final T item, final int operator, final String value, final String column) {
		if (0 == operator) {
			return true;
		}
		if (1 == operator) {
			final String key = (column == null) ? this.getKey(item) : this.getKeyByExtra(item, column);
			// An item with no key never equals the value.
			return key != null && key.equalsIgnoreCase(value);
		}
		if (2 == operator) {
			return StringUtils.startsWith((column == null) ? this.getKey(item) : this.getKeyByExtra(item, column), value, true);
		}
		if (3 == operator) {
			return StringUtils.endsWith((column == null) ? this.getKey(item) : this.getKeyByExtra(item, column), value, true);
		}
		if (4 == operator) {
			return StringUtils.containsText((column == null) ? this.getKey(item) : this.getKeyByExtra(item, column), value, true);
		}
		if (5 == operator) {
			// Unlike operators 2 to 4, the value is passed first and the item's key second.
			return StringUtils.matchesPattern(value, (column == null) ? this.getKey(item) : this.getKeyByExtra(item, column));
		}
		if (6 == operator) {
			final String key = (column == null) ? this.getKey(item) : this.getKeyByExtra(item, column);
			// An item with no key counts as not equal, so operator 6 keeps it.
			return key == null || !key.equalsIgnoreCase(value);
		}
		return false;
	}

	/**
	 * The counter advances for every item, skipped ones included, so positions match the list:
	 * keys [null, "ab"] map "AB" to 1.
	 */
	private void buildIndex() throws DataAccessException {
		if (this.keyIndex == null) {
			this.keyIndex = new Hashtable<String, Integer>();
			int n = -1;
			for (final T item : this.items) {
				++n;
				final String key = this.getKey(item);
				if (StringUtils.isNullOrEmpty(key)) {
					continue;
				}
				this.keyIndex.put(key.toUpperCase(), n);
			}
		}
	}
}
