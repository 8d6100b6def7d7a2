package JalmeLia;

/** The coder of one pipeline stage, named by its 7z method id. */
class PartDefinition
{
	long method;

	PartDefinition(long method)
	{
		this.method = method;
	}
}
