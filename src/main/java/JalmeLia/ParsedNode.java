package JalmeLia;

/** A node of the concrete parse tree. */
interface ParsedNode
{
	String getValue();
}
