package JalmeLia;

/** A statement that is told the schema it runs in. */
interface SchemaAwareStatement
{
	void setSchema(String schema);
}
