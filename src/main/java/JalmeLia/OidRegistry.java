package JalmeLia;

/** Algorithm name to OID, adding the Edwards and Montgomery curves to AlgorithmOid's table. */
class OidRegistry
{
	static String lookup(String name)
	{
		if ("Ed25519".equals(name))
		{
			return "1.3.101.112";
		}
		if ("Ed448".equals(name))
		{
			return "1.3.101.113";
		}
		if ("X25519".equals(name))
		{
			return "1.3.101.110";
		}
		if ("X448".equals(name))
		{
			return "1.3.101.111";
		}
		return AlgorithmOid.getOid(name);
	}
}
