/*
 * Declares an asymmetric algorithm configured with ElGamal parameters that splits data into
 * several byte arrays and combines such arrays back into one.
 */
package JalmeLia;

public abstract class MultiPartCipher extends AsymmetricAlgorithm {
	public abstract void setParameters(final ElGamalParameters parameters) throws CryptoException;

	public abstract byte[][] split(byte[] data) throws CryptoException;

	public abstract byte[] combine(byte[][] parts) throws CryptoException;
}
