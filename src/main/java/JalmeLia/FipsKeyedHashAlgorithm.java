/*
 * Wraps a BCFIPS Mac, reporting lookup failures as CryptoException.
 */
package JalmeLia;

import javax.crypto.Mac;

/** An HMAC ("hmacsha256") from the BCFIPS provider. */
class FipsKeyedHashAlgorithm extends KeyedHashAlgorithm
{
	final Mac mac;

	FipsKeyedHashAlgorithm(String alg) throws CryptoException
	{
		try
		{
			// "hmacsha256".substring(7) is "256", giving "HmacSHA256".
			mac = Mac.getInstance("HmacSHA" + alg.substring(7), "BCFIPS");
		}
		catch (Exception ex)
		{
			throw new CryptoException(ex.getMessage());
		}
	}
}
