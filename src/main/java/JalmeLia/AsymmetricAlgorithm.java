package JalmeLia;

/** Base of the public-key algorithms: their legal key sizes and the size in use. */
public abstract class AsymmetricAlgorithm
{
	protected KeySizeRange[] legalKeySizes;
	protected int keySize;
}
