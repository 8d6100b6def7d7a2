package JalmeLia;

import java.util.Collection;

/**
 * Where an operation writes its results. A parse passes nodes through to its context: nodes become columns of the current row, text and
 * characters are gathered into its "content" column, and close outputs the row.
 */
public class ResultWriter
{
	private final Object context;
	private final StringBuilder content = new StringBuilder();

	public ResultWriter(Object context)
	{
		this.context = context;
	}

	public void writeText(String text)
	{
		if (text != null)
			this.content.append(text);
	}

	public void writeChars(char[] chars, int start, int length)
	{
		this.content.append(chars, start, length);
	}

	public void appendNode(ResultNode node)
	{
		((ConnectionContext) this.context).setColumnValue(node.getName(), node.getValue());
	}

	/** Writes each ResultNode of the collection. */
	public void write(Collection<?> nodes)
	{
		for (Object n : nodes)
		{
			if (n instanceof ResultNode)
				appendNode((ResultNode) n);
		}
	}

	public void close()
	{
		if (this.content.length() > 0)
			((ConnectionContext) this.context).setColumnValue("content", this.content.toString());
		((ConnectionContext) this.context).commitRow();
	}
}
