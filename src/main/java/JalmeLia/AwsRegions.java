package JalmeLia;

/** Region lookups under the names the SAML provider uses. */
public class AwsRegions extends AuthorizationSigner
{
	public static String normalizeRegion(String name)
	{
		return toRegionCode(name);
	}

	public static String getEndpointSuffix(String region)
	{
		return getServiceHost(region);
	}
}
