package JalmeLia;

import java.util.Hashtable;

/** Product facts reported by the driver; get never returns null. */
public final class ProductInfo
{
	private static final Hashtable<String, String> facts = new Hashtable<String, String>();

	static
	{
		facts.put("Product", "AmazonMarketplace JDBC Driver");
		facts.put("Version", "23.0");
		facts.put("Datasource", "AmazonMarketplace");
		facts.put("Environment", "Java " + System.getProperty("java.version", ""));
		facts.put("MarketingCategory", "E-Commerce");
		facts.put("RealDB", "false");
		facts.put("DataSyncVersion", "23.0");
		facts.put("DataSyncCategory", "E-Commerce");
		facts.put("License", "Unlicensed");
	}

	private ProductInfo()
	{
	}

	/** Unknown keys, and facts this build does not have (HelpURL, Location, AppCfg, ...), give "". */
	public static String get(String key)
	{
		String v = key == null ? null : facts.get(key);
		return v == null ? "" : v;
	}

	/** Normalized names of the properties whose values are secrets. */
	public static String[] getHiddenProperties()
	{
		return new String[] { "awssecretkey", "awssessiontoken", "oauthclientsecret", "oauthaccesstoken", "oauthrefreshtoken",
				"oauthverifier", "mwsauthtoken", "proxypassword", "firewallpassword", "password", "pwd", "rtk", "oemkey",
				"javatruststorepassword", "odapassword", "enckey", "oauthencryptkey" };
	}
}
