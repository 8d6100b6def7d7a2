package JalmeLia;

/** Marker of everything the parser builds: statements and expression nodes. */
public interface QueryNode
{
}
