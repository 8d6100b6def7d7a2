package JalmeLia;

/** One schema of the catalog: its name, its table metadata and its view source. */
class SchemaEntry
{
	final String name;
	final SchemaSource metadata;
	final SchemaSource source;

	SchemaEntry(SchemaSource schema)
	{
		this.name = schema.name;
		this.metadata = schema;
		this.source = schema;
	}
}
