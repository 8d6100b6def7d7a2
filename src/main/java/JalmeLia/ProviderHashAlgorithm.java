package JalmeLia;

import java.security.MessageDigest;

/** A SHA digest ("sha256" or "sha-256") from the named provider. */
class ProviderHashAlgorithm extends HashAlgorithm
{
	final MessageDigest digest;

	ProviderHashAlgorithm(String alg, String provider) throws CryptoException
	{
		try
		{
			digest = MessageDigest.getInstance("SHA-" + alg.replace("-", "").substring(3), provider);
		}
		catch (Exception ex)
		{
			throw new CryptoException(ex.getMessage());
		}
	}
}
