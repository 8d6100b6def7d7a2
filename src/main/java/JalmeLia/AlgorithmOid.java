/*
 * Maps algorithm names to dotted OID strings and back, using one fixed lookup table. Lookups in
 * either direction are exact, case-sensitive string matches. An input that is not found is
 * returned unchanged, so callers can pass either a name or an OID.
 */
package JalmeLia;

class AlgorithmOid
{
	public String name = "";
	public String oid = "";
	/**
	 * Several names share one OID, for example all four RC2 names and RC2CBC. A reverse lookup
	 * returns the first row that matches, so "1.2.840.113549.3.2" maps back to "RC2", never to
	 * "RC2CBC128". Insert new rows with that order in mind.
	 */
	private static final AlgorithmOid algs[] =
	{
		new AlgorithmOid("RC2", "1.2.840.113549.3.2"),
		new AlgorithmOid("RC2CBC40", "1.2.840.113549.3.2"),
		new AlgorithmOid("RC2CBC64", "1.2.840.113549.3.2"),	
		new AlgorithmOid("RC2CBC128", "1.2.840.113549.3.2"),
		new AlgorithmOid("SHA1", "1.3.14.3.2.26"),
		new AlgorithmOid("MD2", "1.2.840.113549.2.2"),
		new AlgorithmOid("MD5", "1.2.840.113549.2.5"),
		new AlgorithmOid("MD2RSA", "1.2.840.113549.1.1.2"),
		new AlgorithmOid("MD4RSA", "1.2.840.113549.1.1.3"),
		new AlgorithmOid("MD5RSA", "1.2.840.113549.1.1.4"),
		new AlgorithmOid("SHA1RSA", "1.2.840.113549.1.1.5"),
		new AlgorithmOid("RC2CBC", "1.2.840.113549.3.2"),
		new AlgorithmOid("RC4", "1.2.840.113549.3.4"),
		new AlgorithmOid("DES", "1.3.14.3.2.7"),
		new AlgorithmOid("3DES", "1.2.840.113549.3.7"),
		new AlgorithmOid("DESCBC", "1.3.14.3.2.7"),
		new AlgorithmOid("3DESCBC", "1.2.840.113549.3.7"),
		new AlgorithmOid("DES_EDE3_CBC", "1.2.840.113549.3.7"),
		new AlgorithmOid("AES", "2.16.840.1.101.3.4.1.2"),
		new AlgorithmOid("AESCBC128", "2.16.840.1.101.3.4.1.2"),
		new AlgorithmOid("AESCBC192", "2.16.840.1.101.3.4.1.22"),
		new AlgorithmOid("AESCBC256", "2.16.840.1.101.3.4.1.42"),
		new AlgorithmOid("AESGCM", "2.16.840.1.101.3.4.1.6"),
		new AlgorithmOid("AESGCM128", "2.16.840.1.101.3.4.1.6"),
		new AlgorithmOid("AESGCM192", "2.16.840.1.101.3.4.1.26"),
		new AlgorithmOid("AESGCM256", "2.16.840.1.101.3.4.1.46"),
		new AlgorithmOid("SHA256", "2.16.840.1.101.3.4.2.1"),
		new AlgorithmOid("SHA-256", "2.16.840.1.101.3.4.2.1"),
		new AlgorithmOid("SHA384", "2.16.840.1.101.3.4.2.2"),
		new AlgorithmOid("SHA-384", "2.16.840.1.101.3.4.2.2"),
		new AlgorithmOid("SHA512", "2.16.840.1.101.3.4.2.3"),
		new AlgorithmOid("SHA-512", "2.16.840.1.101.3.4.2.3"),
		new AlgorithmOid("SHA224", "2.16.840.1.101.3.4.2.4"),
		new AlgorithmOid("SHA-224", "2.16.840.1.101.3.4.2.4")
	};
		
	public AlgorithmOid(String name, String oid)
	{
		this.name = name;
		this.oid = oid;
	}
	
	/**
	 * Scans the table in order and returns the OID of the first row whose name equals the input.
	 * Null or empty input is returned as it is, and an unknown name such as "sha1" (lower case) is
	 * returned unchanged.
	 */
	static String getOid(String name)
	{
		if(name == null || name.length() <= 0)
			return name;
		
		for(int i = 0; i < algs.length; i++)
			if(name.equals(algs[i].name))
				return algs[i].oid;
		
		return name;
	}
	
	/**
	 * Works like getOid in reverse, and the first matching row wins. For "2.16.840.1.101.3.4.2.1"
	 * the result is "SHA256", not "SHA-256".
	 */
	static String getName(String oid)
	{
		if(oid == null || oid.length() <= 0)
			return oid;
		
		for(int i = 0; i < algs.length; i++)
			if(oid.equals(algs[i].oid))
				return algs[i].name;
		
		return oid;
	}
}
