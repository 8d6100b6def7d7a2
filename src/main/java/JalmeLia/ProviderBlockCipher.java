package JalmeLia;

import javax.crypto.Cipher;

/** A CBC block cipher ("aes", "3des", "tripledes") from the named provider. */
class ProviderBlockCipher extends SymmetricAlgorithm
{
	final Cipher cipher;

	ProviderBlockCipher(String alg, String provider) throws CryptoException
	{
		try
		{
			cipher = Cipher.getInstance((alg.equals("aes") ? "AES" : "DESede") + "/CBC/PKCS5Padding", provider);
		}
		catch (Exception ex)
		{
			throw new CryptoException(ex.getMessage());
		}
	}
}
