/*
 * Checks FipsCryptoProvider's factory methods. Each supported name, in any spelling or case given,
 * must yield a wrapper whose JCA object comes from the BCFIPS provider or has the expected
 * transformation. Names outside the FIPS set must raise CryptoException. BCFIPS is registered once
 * before the tests run.
 */
package JalmeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.security.Security;

import org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FipsCryptoProviderTest
{
	/**
	 * JUnit builds a new test instance for each method, so every test gets its own provider.
	 */
	private final FipsCryptoProvider provider = new FipsCryptoProvider();

	@BeforeAll
	static void register()
	{
		// Registration is skipped when another test class has already installed BCFIPS.
		if (Security.getProvider("BCFIPS") == null)
		{
			Security.addProvider(new BouncyCastleFipsProvider());
		}
	}

	@Test
	void createsEachNamedAlgorithmFromBcFips() throws Exception
	{
		// Names are matched without regard to case.
		for (String n : new String[] {"DSA", "ecdsa", "rsa", "ecdh"})
		{
			assertEquals("BCFIPS", ((FipsAsymmetricAlgorithm) provider.createAsymmetricAlgorithm(n)).generator.getProvider().getName());
		}
		for (String n : new String[] {"sha1", "SHA-224", "sha256", "sha-384", "sha512"})
		{
			assertEquals("BCFIPS", ((ProviderHashAlgorithm) provider.createMessageDigest(n)).digest.getProvider().getName());
		}
		// Every name the provider lists as a keyed hash must build an HMAC over a SHA hash.
		for (Object n : provider.getKeyedHashAlgorithms())
		{
			assertTrue(((FipsKeyedHashAlgorithm) provider.createKeyedHashAlgorithm((String) n)).mac.getAlgorithm().startsWith("HmacSHA"));
		}
		// rng maps to the DEFAULT generator and NonceAndIV to NONCEANDIV.
		assertEquals("DEFAULT", ((FipsRandomNumberGenerator) provider.createRandomNumberGenerator("rng")).random.getAlgorithm());
		assertEquals("NONCEANDIV", ((FipsRandomNumberGenerator) provider.createRandomNumberGenerator("NonceAndIV")).random.getAlgorithm());
		// TripleDES and aes build CBC with PKCS5 padding, while the GCM and CCM names build AEAD
		// wrappers without padding.
		assertEquals("DESede/CBC/PKCS5Padding", ((ProviderBlockCipher) provider.createSymmetricAlgorithm("TripleDES")).cipher.getAlgorithm());
		assertEquals("AES/CBC/PKCS5Padding", ((ProviderBlockCipher) provider.createSymmetricAlgorithm("aes")).cipher.getAlgorithm());
		assertEquals("AES/GCM/NoPadding", ((ProviderAeadCipher) provider.createSymmetricAlgorithm("aesgcm")).cipher.getAlgorithm());
		assertEquals("AES/CCM/NoPadding", ((ProviderAeadCipher) provider.createSymmetricAlgorithm("aes-ccm")).cipher.getAlgorithm());
	}

	@Test
	void refusesUnnamedAndNonFipsAlgorithms()
	{
		// MD5 is a known name refused for FIPS and gets its own message. sha3 is unknown and gets
		// the generic message.
		assertEquals("Hash algorithm \"MD5\" is not supported in FIPS compliance mode.",
				assertThrows(CryptoException.class, () -> provider.createHashAlgorithm("MD5")).getMessage());
		assertEquals("Could not create hash algorithm: \"sha3\" not supported.",
				assertThrows(CryptoException.class, () -> provider.createHashAlgorithm("sha3")).getMessage());
		// ElGamal, HMAC-MD5, SHA1PRNG and DES are refused too.
		assertThrows(CryptoException.class, () -> provider.createAsymmetricAlgorithm("elgamal"));
		assertThrows(CryptoException.class, () -> provider.createKeyedHashAlgorithm("hmacmd5"));
		assertThrows(CryptoException.class, () -> provider.createRandomNumberGenerator("sha1prng"));
		assertThrows(CryptoException.class, () -> provider.createSymmetricAlgorithm("des"));
	}
}
