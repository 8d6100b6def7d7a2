package JalmeLia;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Reads an XML answer into rows of its context through MwsResultHandler: each element at a mapped
 * path is a row whose columns are its child elements (with a non-empty map, only the mapped names).
 */
public class ResponseParser
{
	private final ConnectionContext context;
	private final List<Object[]> mappings = new ArrayList<Object[]>();
	private String response;

	public ResponseParser(ConnectionContext context)
	{
		this.context = context;
	}

	/** Single documents only: nothing here follows next tokens. */
	public void setPagingEnabled(boolean paging)
	{
	}

	public void setValidationEnabled(boolean validation)
	{
	}

	public void addMapping(Hashtable columns, String path, boolean repeat)
	{
		this.mappings.add(new Object[] { columns, path, repeat });
	}

	public void setResponse(String response)
	{
		this.response = response;
	}

	public void parse() throws DataAccessException
	{
		for (Object[] m : this.mappings)
		{
			MwsResultHandler reader = new MwsResultHandler();
			reader.setFormat(ReportFormat.XML_STREAM_AGGREGATES);
			reader.addRepeatElement((String) m[1]);
			Hashtable<?, ?> columns = (Hashtable<?, ?>) m[0];
			for (AuthProperties row : reader.parse(this.response, new AuthProperties()).rows)
			{
				for (String name : row.getNames())
				{
					if (!name.startsWith("_@") && (columns.isEmpty() || columns.containsKey(name)))
						this.context.setColumnValue(name, row.get(name));
				}
				this.context.commitRow();
				if (!(Boolean) m[2])
					break;
			}
		}
	}
}
