package JalmeLia;

import java.sql.SQLException;
import java.util.Set;

/** Base of the driver class: the property-name check that connect runs on every incoming key. */
public abstract class DriverBase
{
	protected DriverBase()
	{
	}

	/** The key arrives normalized (lower case, no spaces or underscores); a key outside valid is refused. */
	protected void checkProperty(Set<String> valid, String key) throws SQLException
	{
		if(!valid.contains(key))
			throw DriverUtil.toSQLException("'" + key + "' is not a valid connection property.");
	}
}
