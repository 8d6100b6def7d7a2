package JalmeLia;

/** Alias collection with or without nested joins. */
class DefaultAliasCollectorOptions implements AliasCollectorOptions
{
	private final boolean nested;

	DefaultAliasCollectorOptions(boolean nested)
	{
		this.nested = nested;
	}

	public boolean includeNested()
	{
		return this.nested;
	}
}
