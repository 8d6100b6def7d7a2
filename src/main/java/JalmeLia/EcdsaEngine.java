package JalmeLia;

import java.security.KeyPairGenerator;

/** A public-key algorithm (dsa, ecdsa, ecdh, rsa) served by the BCFIPS provider. */
class EcdsaEngine extends AsymmetricAlgorithm
{
	final KeyPairGenerator generator;

	EcdsaEngine(String alg) throws CryptoException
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
