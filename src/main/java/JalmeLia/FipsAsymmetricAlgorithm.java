package JalmeLia;

import java.security.KeyPairGenerator;

/** A public-key algorithm (dsa, ecdsa, ecdh, rsa) served by the BCFIPS provider. */
class FipsAsymmetricAlgorithm extends AsymmetricAlgorithm
{
	final KeyPairGenerator generator;

	FipsAsymmetricAlgorithm(String alg) throws CryptoException
	{
		try
		{
			generator = KeyPairGenerator.getInstance(alg.startsWith("ec") ? "EC" : alg.toUpperCase(), "BCFIPS");
		}
		catch (Exception ex)
		{
			throw new CryptoException(ex.getMessage());
		}
	}
}
