package JalmeLia;

/** Defaults the service configuration puts in its bag when they are not set, per API. */
public class MwsDefaults
{
	public static final String[] MARKETPLACE_NAMES = { "MarketPlace", "SignatureVersion", "SignatureMethod" };
	public static final String[] MARKETPLACE_VALUES = { "United States", "2", "HmacSHA256" };
	public static final String[] SERVICE_NAMES = { "MarketPlace" };
	public static final String[] SERVICE_VALUES = { "United States" };
}
