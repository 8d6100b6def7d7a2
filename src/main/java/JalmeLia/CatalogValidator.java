package JalmeLia;

/** Checks a catalog name against those the driver exposes: its tables belong to no catalog. */
final class CatalogValidator
{
	private CatalogValidator()
	{
	}

	static void validate(String catalog, boolean create) throws DataAccessException
	{
		if (!StringUtils.isEmpty(catalog))
			throw new DataAccessException("Catalog", "The catalog " + catalog + " does not exist.");
	}
}
