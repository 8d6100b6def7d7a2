package JalmeLia;

/** The schemas of a catalog as an array, as the view listing reads them. */
class SchemaSet
{
	final SchemaEntry[] schemas;

	SchemaSet(SchemaList list)
	{
		this.schemas = list.schemas.toArray(new SchemaEntry[0]);
	}
}
