package JalmeLia;

/** ElGamal key components p, g, y and x, each an unsigned big-endian magnitude. */
public class ElGamalParameters
{
	public byte[] modulus;
	public byte[] generator;
	public byte[] publicKey;
	public byte[] privateKey;
}
