package JalmeLia;

/** One ORDER BY entry as a source sees it: the column and the direction. */
public class SortOrder
{
	private final OrderByItem item;

	public SortOrder(OrderByItem item)
	{
		this.item = item;
	}

	public String getColumn()
	{
		return this.item.getColumnName();
	}
}
