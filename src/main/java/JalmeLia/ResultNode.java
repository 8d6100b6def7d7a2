package JalmeLia;

/** A parsed node a result writer outputs. */
public interface ResultNode
{
	String getName();

	String getValue();
}
