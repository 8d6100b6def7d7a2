/*
 * Checks Diffie-Hellman agreement with DhKeyUtil. Two parties sharing a 2048-bit group from SunJCE
 * must derive equal 256-byte secrets, and a public value of zero must be refused.
 */
package JalmeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.Security;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

import org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider;
import org.junit.jupiter.api.Test;

class DhKeyUtilTest
{
	@Test
	void twoKeyPairsAgreeOnOneSecret() throws Exception
	{
		// The provider is added only when absent, since other test classes register it too.
		if (Security.getProvider("BCFIPS") == null)
		{
			Security.addProvider(new BouncyCastleFipsProvider());
		}
		KeyPairGenerator groups = KeyPairGenerator.getInstance("DH", "SunJCE");
		groups.initialize(2048);
		// Only p and g of the generated pair are kept, to serve as the group.
		DHParameterSpec group = ((DHPublicKey) groups.generateKeyPair().getPublic()).getParams();
		BigInteger p = group.getP();
		BigInteger g = group.getG();

		// Each result holds the private exponent at index 0 and the public value at index 1, as
		// the next assert checks.
		BigInteger[] a = DhKeyUtil.generateKeyPair(g, p, 2048);
		BigInteger[] b = DhKeyUtil.generateKeyPair(g, p, 2048);
		assertEquals(g.modPow(a[0], p), a[1]);
		byte[] s1 = DhKeyUtil.computeSharedSecret(b[1], a[0], p, g);
		byte[] s2 = DhKeyUtil.computeSharedSecret(a[1], b[0], p, g);
		assertArrayEquals(s1, s2);
		// 2048 bits give 256 bytes.
		assertEquals(256, s1.length);
		assertThrows(CryptoException.class, () -> DhKeyUtil.computeSharedSecret(BigInteger.ZERO, a[0], p, g));
	}
}
