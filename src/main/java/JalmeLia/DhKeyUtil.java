/*
 * Diffie-Hellman helpers that run on the "BCFIPS" provider through the standard JCE classes.
 * generateKeyPair creates a key pair from a modulus n and generator g and returns the raw private
 * and public values. computeSharedSecret rebuilds both keys from those raw values and runs a
 * single-phase key agreement. Any provider or parameter failure comes out as a CryptoException
 * that carries only the message.
 */
package JalmeLia;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPrivateKeySpec;
import javax.crypto.spec.DHPublicKeySpec;

public class DhKeyUtil 
{
    public static BigInteger[] generateKeyPair(BigInteger g, BigInteger n, int keyBitsLen) throws CryptoException
    {
        try
        {
            // DHParameterSpec takes the modulus first and then the generator, which is why n comes
            // before g. The third argument is keyBitsLen / 8, so 1024 gives 128.
            DHParameterSpec prm = new DHParameterSpec(n, g, (keyBitsLen / 8) );            
            KeyPairGenerator gen = KeyPairGenerator.getInstance("DH", "BCFIPS");
            SecureRandom r = SecureRandom.getInstance("DEFAULT", "BCFIPS");
            gen.initialize(prm, r);  
            
            KeyPair pair = gen.generateKeyPair();
            PrivateKey priv = pair.getPrivate();
            PublicKey pub = pair.getPublic();      
                      
            // The array holds the private value x at index 0 and the public value y at index 1.
            return new BigInteger[]
            {
				((DHPrivateKey) priv).getX(),
				((DHPublicKey) pub).getY()
			};
        }
        catch(Exception ex)
        {
            throw new CryptoException(ex.getMessage());
        }
    }	

    /**
     * y is the other party's public value and x is this side's own private value. Both must use
     * the same n and g.
     */
    public static byte[] computeSharedSecret(BigInteger y, BigInteger x, BigInteger n, BigInteger g) throws CryptoException
    {
        try 
        {
            DHPublicKeySpec ks = new DHPublicKeySpec(y, n, g);
            DHPrivateKeySpec pks = new DHPrivateKeySpec(x, n, g);
            KeyFactory kf = KeyFactory.getInstance("DH", "BCFIPS");
            PublicKey puk = kf.generatePublic(ks);
            PrivateKey prk = kf.generatePrivate(pks);
            KeyAgreement ka = KeyAgreement.getInstance("DH", "BCFIPS");
            ka.init(prk);
            // The last-phase flag is true because a two-party agreement needs only one doPhase.
            ka.doPhase(puk, true);

            return ka.generateSecret();
        } 
        catch (Exception ex) 
        {
            throw new CryptoException(ex.getMessage());
        }
    }
}
