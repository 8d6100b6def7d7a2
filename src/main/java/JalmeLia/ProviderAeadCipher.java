package JalmeLia;

import javax.crypto.Cipher;

/** An AES AEAD cipher ("aes-gcm", "aesgcm", "aes-ccm") from the named provider. */
class ProviderAeadCipher extends SymmetricAlgorithm
{
	final Cipher cipher;

	ProviderAeadCipher(String alg, String provider) throws CryptoException
	{
		try
		{
			cipher = Cipher.getInstance(alg.endsWith("ccm") ? "AES/CCM/NoPadding" : "AES/GCM/NoPadding", provider);
		}
		catch (Exception ex)
		{
			throw new CryptoException(ex.getMessage());
		}
	}
}
