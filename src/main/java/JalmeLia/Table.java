package JalmeLia;

/** A table named in a statement. */
public interface Table
{
	String getTableName();
}
