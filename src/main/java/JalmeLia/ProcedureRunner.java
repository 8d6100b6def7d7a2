package JalmeLia;

import java.util.LinkedHashMap;

/** Runs a stored procedure by name; null when no procedure of that name exists. */
public interface ProcedureRunner
{
	QueryPlan execute(ConnectionSettings connection, String name, LinkedHashMap<String, Object> arguments) throws Exception;
}
