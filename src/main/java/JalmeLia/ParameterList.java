/*
 * Keeps positional and named parameter values in one list: set pads with nulls to reach a 1-based
 * slot, add updates an entry of the same name or appends one, and get and find return null when
 * nothing matches.
 */
package JalmeLia;

import java.util.ArrayList;
import java.util.Iterator;

/** Parameter values: by position (from 1) for ?, by name for @name. */
public class ParameterList implements QueryParameters, Iterable<Parameter>
{
	private final ArrayList<Parameter> items = new ArrayList<Parameter>();

	public ParameterList()
	{
	}

	public void set(int index, Object value)
	{
		// Pads with nulls so slot index - 1 exists: setting ?3 on an empty list adds three nulls
		// and then replaces the third. An index below 1 makes set(index - 1) throw.
		while (this.items.size() < index)
			this.items.add(null);
		this.items.set(index - 1, new Parameter("?" + index, value));
	}

	public void add(String name, Object value)
	{
		Parameter p = find(name);
		if (p != null)
			p.setValue(value);
		else
			this.items.add(new Parameter(name, value));
	}

	public Parameter get(int index)
	{
		return index >= 1 && index <= this.items.size() ? this.items.get(index - 1) : null;
	}

	public Parameter find(String name)
	{
		for (Parameter p : this.items)
		{
			// Skips padding nulls, and compares both the stored name and the stored name with @ in
			// front, so an entry stored as id also answers to @id.
			if (p != null && (StringUtils.equalsIgnoreCase(p.getName(), name) || StringUtils.equalsIgnoreCase("@" + p.getName(), name)))
				return p;
		}
		return null;
	}

	public int size()
	{
		return this.items.size();
	}

	public void clear()
	{
		this.items.clear();
	}

	public Iterator<Parameter> iterator()
	{
		return this.items.iterator();
	}
}
