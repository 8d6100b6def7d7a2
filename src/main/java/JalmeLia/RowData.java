package JalmeLia;

/** A row read and written by column name. */
public interface RowData
{
	String get(String name);

	void put(String name, String value);
}
