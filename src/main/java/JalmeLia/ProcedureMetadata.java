package JalmeLia;

/** Stored procedure parameters by procedure name. */
public class ProcedureMetadata
{
	public static ParameterSet getParameters(ConnectionContext session, String name) throws DataAccessException
	{
		return new ParameterSet(name, MarketplaceProcedures.parameters(session.getSettings(), name));
	}

	/** The bare procedure name, without a schema or catalog qualifier or brackets. */
	public static String normalizeName(String name)
	{
		String n = name == null ? "" : name.replace("[", "").replace("]", "");
		return n.substring(n.lastIndexOf('.') + 1);
	}
}
