package JalmeLia;

/** A parsed statement, as a task holds it. */
public interface ParsedStatement extends QueryNode
{
}
