package JalmeLia;

import java.util.ArrayList;
import java.util.List;

/**
 * A sink for a parse: it receives text, characters and nodes. filters names the nodes wanted,
 * pendingElements the nodes queued before init, elements and attributes what finish writes.
 */
public abstract class ResultReader
{
	protected final List<Object> filters = new ArrayList<Object>();
	protected final List<Object> elements = new ArrayList<Object>();
	protected final List<Object> pendingElements = new ArrayList<Object>();
	protected final List<Object> attributes = new ArrayList<Object>();
	protected ConnectionContext context;

	public ResultReader() throws DataAccessException
	{
	}

	public ResultReader(ConnectionContext ctx) throws DataAccessException
	{
		this.context = ctx;
	}

	/** Takes the context; the filters come from its "filter" attribute (a list of node names). */
	public void prepare(ConnectionContext ctx) throws DataAccessException
	{
		this.context = ctx;
		Object f = ctx.getAttribute("filter");
		if (f instanceof List)
			this.filters.addAll((List<?>) f);
	}

	public abstract void init(ConnectionContext ctx) throws DataAccessException;

	public abstract void onText(String text);

	public abstract void addNode(Object node);

	public abstract void finish() throws DataAccessException;

	public abstract void onCharacters(char[] chars, int start, int length) throws Exception;

	public abstract void endParse() throws DataAccessException;
}
