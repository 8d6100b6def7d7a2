package JalmeLia;

import java.security.SecureRandom;

/** A DRBG ("default" or "nonceandiv") from the BCFIPS provider. */
class FipsRandomNumberGenerator extends RandomNumberGenerator
{
	final SecureRandom random;

	FipsRandomNumberGenerator(String alg) throws CryptoException
	{
		try
		{
			random = SecureRandom.getInstance(alg.toUpperCase(), "BCFIPS");
		}
		catch (Exception ex)
		{
			throw new CryptoException(ex.getMessage());
		}
	}
}
