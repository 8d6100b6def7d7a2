/*
 * Declares an abstract, named source of crypto objects: three getters return raw Lists of the
 * supported asymmetric, keyed-hash and symmetric algorithms, and six factory methods build an
 * object for a given algorithm name, each able to throw CryptoException.
 */
package JalmeLia;

import java.util.List;

/** A named factory of algorithm objects, looked up by algorithm name. */
abstract class CryptoProvider
{
	public abstract String getName();

	public abstract List getAsymmetricAlgorithms();

	public abstract List getKeyedHashAlgorithms();

	public abstract List getSymmetricAlgorithms();

	public abstract AsymmetricAlgorithm createAsymmetricAlgorithm(String name) throws CryptoException;

	public abstract HashAlgorithm createHashAlgorithm(String name) throws CryptoException;

	/**
	 * Shares the HashAlgorithm return type with createHashAlgorithm.
	 */
	public abstract HashAlgorithm createMessageDigest(String name) throws CryptoException;

	public abstract KeyedHashAlgorithm createKeyedHashAlgorithm(String name) throws CryptoException;

	public abstract RandomNumberGenerator createRandomNumberGenerator(String name) throws CryptoException;

	public abstract SymmetricAlgorithm createSymmetricAlgorithm(String name) throws CryptoException;
}
