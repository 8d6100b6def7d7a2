package JalmeLia;

/** Adds tables to a connection's schema when its catalog is first loaded (dynamic tables such as reports). */
public interface CatalogLoader
{
	void load(ConnectionSettings settings, SchemaSource schema) throws Exception;
}
