/*
 * Checks ElGamalCipher end to end. A cipher generates a 1024-bit key the first time its parameters
 * are exported. Another cipher imports only the public half to encrypt, and the owner or a copy
 * holding the private key decrypts. split turns a message into two parts and combine reverses it,
 * while size limits, key-size checks and bad parameters raise CryptoException.
 */
package JalmeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import org.junit.jupiter.api.Test;

class ElGamalCipherTest
{
	@Test
	void generatesExportsImportsAndRoundTripsMessages() throws Exception
	{
		ElGamalCipher owner = new ElGamalCipher();
		// Exporting from a fresh cipher generates the key, and false leaves the private key out.
		ElGamalParameters pub = owner.exportParameters(false);
		assertNull(pub.privateKey);
		assertEquals(1024, new BigInteger(1, pub.modulus).bitLength());

		ElGamalCipher sender = new ElGamalCipher();
		sender.setParameters(pub);
		ElGamalCipher copy = new ElGamalCipher();
		// Importing with true carries the private key, so copy can decrypt like the owner.
		copy.setParameters(owner.exportParameters(true));
		for (String m : new String[] {"hello", "a second, longer message"})
		{
			byte[][] parts = sender.split(m.getBytes(StandardCharsets.UTF_8));
			assertEquals(2, parts.length);
			assertEquals(m, new String(owner.combine(parts), StandardCharsets.UTF_8));
			assertEquals(m, new String(copy.combine(parts), StandardCharsets.UTF_8));
		}
		// sender holds only the public key, so it can encrypt but not decrypt.
		CryptoException e = assertThrows(CryptoException.class, () -> sender.combine(sender.split(new byte[] {1})));
		assertEquals("Cannot decrypt without a private key.", e.getMessage());
	}

	@Test
	void illegalKeySizeIsRefusedOnlyWithAutoGenerate() throws Exception
	{
		ElGamalParameters odd = new ElGamalParameters();
		odd.modulus = BigInteger.probablePrime(520, new SecureRandom()).toByteArray();
		odd.generator = new byte[] {2};
		odd.publicKey = new byte[] {5};
		// A 520-bit modulus is refused when the cipher is built with true, but accepted by one
		// built with false. A 576-bit modulus is accepted even with true.
		CryptoException e = assertThrows(CryptoException.class, () -> new ElGamalCipher(true).setParameters(odd));
		assertTrue(e.getMessage().startsWith("Illegal key size."), e.getMessage());
		new ElGamalCipher(false).setParameters(odd);

		odd.modulus = BigInteger.probablePrime(576, new SecureRandom()).toByteArray();
		new ElGamalCipher(true).setParameters(odd);
	}

	@Test
	void rejectsBadInput() throws Exception
	{
		ElGamalCipher c = new ElGamalCipher();
		assertEquals("ElGamal parameters not set.", assertThrows(CryptoException.class, () -> c.split(new byte[1])).getMessage());
		// Exporting generates a 1024-bit key on c, and the length limits below depend on it.
		c.exportParameters(false);
		// With this key, 117 bytes is the longest message split accepts, and 118 fails.
		assertEquals("Message too long.", assertThrows(CryptoException.class, () -> c.split(new byte[118])).getMessage());
		c.split(new byte[117]);
		// A single null part is refused by combine.
		assertEquals("Invlid ElGamal data.", assertThrows(CryptoException.class, () -> c.combine(new byte[1][])).getMessage());
		ElGamalParameters bad = new ElGamalParameters();
		bad.modulus = new byte[] {1, 0, 0, 0, 0};
		bad.generator = new byte[] {2};
		bad.publicKey = new byte[] {5};
		// A five-byte modulus is refused on import.
		assertThrows(CryptoException.class, () -> c.setParameters(bad));
	}
}
