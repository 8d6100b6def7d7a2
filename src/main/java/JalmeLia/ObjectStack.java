/*
 * A last-in, first-out stack over an ArrayList whose end is the top.
 */
package JalmeLia;

import java.util.ArrayList;

/** A last-in, first-out stack. */
class ObjectStack<T>
{
	private final ArrayList<T> items = new ArrayList<T>();

	ObjectStack()
	{
	}

	int size()
	{
		return items.size();
	}

	void push(T item)
	{
		items.add(item);
	}

	T pop()
	{
		// On an empty stack this is remove(-1), which throws IndexOutOfBoundsException.
		return items.remove(items.size() - 1);
	}
}
