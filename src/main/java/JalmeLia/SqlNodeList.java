package JalmeLia;

import java.util.ArrayList;

/** A list of syntax nodes (select items, GROUP BY and ORDER BY entries, ...). */
public class SqlNodeList<T> extends ArrayList<T>
{
	public SqlNodeList()
	{
	}
}
