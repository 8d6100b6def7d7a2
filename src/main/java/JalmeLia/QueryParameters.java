package JalmeLia;

/** The values bound to a statement's parameters. */
public interface QueryParameters
{
	Parameter get(int index);

	Parameter find(String name);
}
