package JalmeLia;

import cdata.jdbc.amazonmarketplace.AmazonMarketplaceDriver;

import java.sql.DriverPropertyInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The connection-property catalogs. The default catalog's rows are read from the driver's own
 * getPropertyInfo for a URL without settings, so names, defaults, choices, required flags and help
 * texts have one source. A required property is also a basic one.
 */
public final class PropertyCatalog
{
	/**
	 * Entry 0 names the default catalog and is never a URL prefix. Each further entry is a lower-case
	 * alias that may stand in front of the driver's URL prefix and selects a profile: the default
	 * rows with some defaults changed ("sandbox": UseSandbox=true).
	 */
	public static final String[] aliases = { "amazonmarketplace", "sandbox" };

	private static final String[][] profileDefaults = { {}, { "UseSandbox", "true" } };

	private static List<String[]> defaultRows = null;

	private PropertyCatalog()
	{
	}

	/** A new cursor, before the first row; an unknown name gives the default catalog. */
	public static PropertyCursor forAlias(String alias)
	{
		List<String[]> rows = new ArrayList<String[]>();
		for(String[] row : defaultRows())
			rows.add(row.clone());
		for(int i = 1; i < aliases.length; i++)
		{
			if(!aliases[i].equalsIgnoreCase(alias))
				continue;
			for(String[] row : rows)
			{
				for(int k = 0; k < profileDefaults[i].length; k += 2)
				{
					if(row[0].equalsIgnoreCase(profileDefaults[i][k]))
						row[3] = profileDefaults[i][k + 1];
				}
			}
		}
		return new PropertyCursor(rows);
	}

	private static synchronized List<String[]> defaultRows()
	{
		if(defaultRows == null)
		{
			DriverPropertyInfo[] infos;
			try
			{
				infos = new AmazonMarketplaceDriver().getPropertyInfo("jdbc:amazonmarketplace:", new Properties());
			}
			catch(Exception e)
			{
				throw new IllegalStateException(e.getMessage(), e);
			}
			List<String[]> rows = new ArrayList<String[]>();
			for(DriverPropertyInfo p : infos)
			{
				String[] row = new String[PropertyCursor.FIELDS];
				Arrays.fill(row, "");
				row[0] = p.name;
				row[3] = p.value;
				row[4] = p.choices == null ? "" : String.join(",", p.choices);
				row[5] = p.description;
				row[6] = String.valueOf(p.required);
				row[7] = row[6];
				rows.add(row);
			}
			defaultRows = rows;
		}
		return defaultRows;
	}
}
