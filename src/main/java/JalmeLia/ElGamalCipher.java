package JalmeLia;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

/**
 * ElGamal with a random-padded block in the layout 0x00, 0x02, nonzero padding, 0x00, message.
 * Each block encrypts to two parts, g^k and m*y^k mod p. Key sizes run from 512 to 4096 bits in
 * steps of 64, defaulting to 1024.
 */
public class ElGamalCipher extends MultiPartCipher
{
	private BigInteger modulus = null;
	private BigInteger generator = null;
	private BigInteger publicKey = null;
	private BigInteger privateKey = null;
	private boolean autoGenerate = false;

	/**
	 * Creates a new instance of ElGamal encryption with the auto-generate flag turned off.
	 */
	public ElGamalCipher()
	{
		this(false);
	}

	/**
	 * Creates a new instance of ElGamal encryption.
	 *
	 * @param autoGenerateParameters
	 *            A boolean value indicating whether an illegal key size is handled when parameters are set.
	 */
	public ElGamalCipher(boolean autoGenerateParameters)
	{
		autoGenerate = autoGenerateParameters;
		legalKeySizes = new KeySizeRange[] {new KeySizeRange(512, 4096, 64)};
		keySize = 1024;
	}

	/**
	 * Combines multiple parts of cipher text incorporated into an array of byte arrays into a single
	 * array of bytes.
	 *
	 * @param aParts
	 *            An array of byte arrays containing the incremental cipher text.
	 * @return An array of bytes corresponding to the fixed data.
	 * @throws CryptoException
	 *             An error has occurred during the operation.
	 */
	@Override
	public byte[] combine(byte[][] aParts) throws CryptoException
	{
		return decryptBlock(aParts);
	}

	/**
	 * Splits a single input block up into several output blocks.
	 *
	 * @param rgbInput
	 *            The input block to split.
	 * @return An array of arrays of bytes.
	 * @throws CryptoException
	 *             An error has occurred during the operation.
	 */
	@Override
	public byte[][] split(byte[] rgbInput) throws CryptoException
	{
		return encryptBlock(rgbInput);
	}

	/**
	 * Exports the a data structure containing the key components associated with this asymmetric
	 * encryption algorithm.
	 *
	 * @param revealPrivateMaterial
	 *            A boolean value indicating whether to include the private component of the key.
	 * @return A data structure containing the public key components associated with this asymmetric
	 *         encryption algorithm.
	 * @throws CryptoException
	 *             An error has occurred during the operation.
	 */
	public ElGamalParameters exportParameters(boolean revealPrivateMaterial) throws CryptoException
	{
		// Exporting before any parameters are set generates a fresh key set using the quick prime
		// size.
		if (generator == null)
		{
			generateKeys(true);
		}

		ElGamalParameters parameters = new ElGamalParameters();

		parameters.modulus = RandomBytes.toUnsignedBytes(modulus);
		parameters.generator = RandomBytes.toUnsignedBytes(generator);
		parameters.publicKey = RandomBytes.toUnsignedBytes(publicKey);

		if (revealPrivateMaterial)
		{
			parameters.privateKey = RandomBytes.toUnsignedBytes(privateKey);
		}

		return parameters;
	}

	/**
	 * Sets the key components associated with this asymmetric encryption algorithm.
	 *
	 * @param parameters
	 *            A data structure containing the key components associated with this asymmetric
	 *            encryption algorithm.
	 * @throws CryptoException
	 *             An error has occurred during the operation.
	 */
	@Override
	public void setParameters(ElGamalParameters parameters) throws CryptoException
	{
		BigInteger thisModulus = null;

		// A modulus whose low 32 bits are all zero, which includes zero itself, is rejected.
		if ((parameters.modulus == null) || (parameters.generator == null) || (parameters.publicKey == null)
				|| (thisModulus = new BigInteger(1, parameters.modulus)).intValue() == 0)
		{
			throw new CryptoException("Specified ElGamal parameters are invalid.");
		}

		if (autoGenerate && !RandomBytes.isValidKeySize(legalKeySizes, thisModulus.bitLength()))
		{
			RandomBytes.minimumKeySize(legalKeySizes);
		}
		// keySize follows the supplied modulus, e.g. a 1024-bit p sets 1024.
		keySize = thisModulus.bitLength();

		modulus = thisModulus;
		generator = new BigInteger(1, parameters.generator);
		if (parameters.publicKey != null)
		{
			publicKey = new BigInteger(1, parameters.publicKey);
		}
		if (parameters.privateKey != null)
		{
			privateKey = new BigInteger(1, parameters.privateKey);
		}
	}

	/**
	 * Decrypts the specified cipher text using the specified private key parameters.
	 *
	 * @param parts
	 *            The cipher text to decrypt.
	 * @return A byte array corresponding to the deciphered data.
	 * @throws CryptoException
	 *             An error has occurred during the operation.
	 */
	private byte[] decryptBlock(byte[][] parts) throws CryptoException
	{
		if (parts == null)
		{
			throw new NullArgumentException("rgb");
		}
		if (parts.length != 2)
		{
			throw new CryptoException("Invlid ElGamal data.");
		}
		if (generator == null)
		{
			throw new CryptoException("ElGamal parameters not set.");
		}
		if (privateKey == null)
		{
			throw new CryptoException("Cannot decrypt without a private key.");
		}

		// Modulus size in bytes, rounded up: 1024 bits gives 128.
		int inputLength = (modulus.bitLength() + 7) / 8;

		BigInteger bigPart1 = new BigInteger(1, parts[0]);
		BigInteger bigPart2 = new BigInteger(1, parts[1]);

		// Data needs to be decrypted vs privateKey
		bigPart1 = bigPart1.modPow(modulus.subtract(BigInteger.ONE).subtract(privateKey), modulus);
		// The exponent p-1-x yields c1^-x mod p when p is prime, so this product removes y^k and
		// leaves the padded block.
		bigPart2 = bigPart2.multiply(bigPart1).mod(modulus);

		// toByteArray drops the block's leading zero byte, so the 0x02 marker sits at index 0
		// here, not index 1 as when encrypting.
		byte[] input = bigPart2.toByteArray();

		if (input.length > inputLength)
		{
			throw new CryptoException("Invalid cipher text length.");
		}

		if (input[0] > 0x02)
		{
			// Not encrypted with the matching public key.
			throw new CryptoException(
					"Invalid cipher text. The data may not have been encrypted with the public key corresponding to the specified private key data.");
		}

		// Skip over all the padding
		int i = 1;
		// Scans from after the marker to the first zero byte, the separator.
		while (i < input.length)
		{
			if (input[i] == 0)
			{
				break;
			}
			i++;
		}

		// At least eight padding bytes must precede the separator. A separator at index 9 leaves
		// exactly bytes 1..8 as padding.
		if (i < 9)
		{
			throw new CryptoException("Inadequate amount of padding in encrypted message.");
		}
		if (i == input.length)
		{
			throw new CryptoException("No delimiter between padding and encrypted data found.");
		}

		// Everything after the separator is the message.
		byte[] output = new byte[input.length - i - 1];
		System.arraycopy(input, i + 1, output, 0, output.length);
		return output;
	}

	/**
	 * Encrypts the specified message using the specified public key parameters.
	 *
	 * @param input
	 *            The clear or plain text to encrypt.
	 * @return A byte array corresponding to the encrypted data.
	 * @throws CryptoException
	 *             An error has occurred during the operation.
	 */
	public byte[][] encryptBlock(byte[] input) throws CryptoException
	{
		if (input == null)
		{
			throw new NullArgumentException("rgb");
		}
		if (generator == null)
		{
			throw new CryptoException("ElGamal parameters not set.");
		}

		// p is prime and the same length in bits
		int inputLength = (modulus.bitLength() + 7) / 8;
		// Eleven bytes of overhead: 0x00, 0x02, eight or more padding bytes and the separator. A
		// 128-byte modulus allows at most 117 message bytes.
		if (input.length > inputLength - 11)
		{
			throw new CryptoException("Message too long.");
		}

		// Layout for a 128-byte block and a 100-byte message: 25 random bytes at indices 2..26,
		// separator at 27, message at 28..127. Byte 0 stays zero so the value stays short of the
		// modulus width.
		byte[] paddedInput = new byte[inputLength];

		// Add padding to the data
		paddedInput[1] = 0x02;  // Mark the block as padded with random data

		// Fill the padding with random data
		RandomBytes.fillRandom(paddedInput, 2, inputLength - input.length - 3);

		// Locate zero data and replace it with a non-zero filler
		for (int i = 2; i < inputLength - input.length - 1; i++)
		{
			// Any zero in the padding would be read as the separator, so it becomes 0x01.
			if (paddedInput[i] == 0)
			{
				paddedInput[i] = 0x01;
			}
		}

		// Copy the data
		System.arraycopy(input, 0, paddedInput, inputLength - input.length, input.length);

		BigInteger bigPayload = new BigInteger(1, paddedInput);

		// Data needs to be encrypted vs the publicKey
		BigInteger k = new BigInteger(1, RandomBytes.generate(keySize - 1));
		if (k.compareTo(modulus.subtract(BigInteger.ONE)) > 0)
		{
			k = new BigInteger(1, RandomBytes.generate(keySize - 1));
		}

		byte[][] result = new byte[2][];
		// Parts are written signed by toByteArray and may carry a leading zero byte. decryptBlock
		// reads them as unsigned.
		result[0] = generator.modPow(k, modulus).toByteArray();

		BigInteger bigPart = bigPayload.multiply(publicKey.modPow(k, modulus)).mod(modulus);
		result[1] = bigPart.toByteArray();

		return result;
	}

	/**
	 * Automatically generates values for <b>p</b>, <b>g</b>, <b>y</b>, and <b>x</b>.
	 *
	 * @throws CryptoException
	 *             An error has occurred during the operation.
	 */
	private void generateKeys(boolean quickGeneration) throws CryptoException
	{
		// Quick generation uses a q of keySize-1 bits, otherwise getPrimeSize. The generator loop
		// retries a candidate while g^e or g^q mod p reads as 1 through intValue.
		BigInteger q = null;
		BigInteger g = null;
		Random rnd = new SecureRandom();

		int s = keySize - 1;
		if (!quickGeneration)
		{
			s = getPrimeSize(keySize);
		}
		q = new BigInteger(s, 100, rnd);

		modulus = new BigInteger(keySize, 100, rnd);

		int i = 0;
		do
		{
			// Find a generator
			g = new BigInteger(keySize / 2, rnd);
			BigInteger e = new BigInteger(2, rnd);
			BigInteger q_1 = g.modPow(e, modulus);
			BigInteger q_2 = g.modPow(q, modulus);
			i = q_1.intValue();
			if (i == 1)
			{
				continue;
			}
			if (q_2.intValue() == 1)
			{
				continue;
			}
			break;
		}
		while (true);

		// Set the private key
		do
		{
			// Choose a private key
			privateKey = new BigInteger(keySize, rnd);
		}
		while (privateKey.compareTo(modulus.subtract(BigInteger.ONE)) >= 0);
		// Calculate the public key from the private key
		publicKey = g.modPow(privateKey, modulus);

		// Assigned last because a non-null generator is what the other methods check to decide
		// that parameters are set.
		generator = g;
	}

	/**
	 * <i>getPrimeSize</i> provides acceptable q size for corresponsing p size.
	 *
	 * @param aSize
	 *            key size.
	 * @return acceptable prime number size.
	 */
	private int getPrimeSize(int aSize)
	{
		// Size of q for a given modulus size, e.g. 1024 gives 165.
		if (aSize <= 512)
		{
			return 119;
		}
		else if (aSize <= 768)
		{
			return 145;
		}
		else if (aSize <= 1024)
		{
			return 165;
		}
		else if (aSize <= 1280)
		{
			return 183;
		}
		else if (aSize <= 1536)
		{
			return 198;
		}
		else if (aSize <= 1792)
		{
			return 212;
		}
		else if (aSize <= 2048)
		{
			return 225;
		}
		else if (aSize <= 2304)
		{
			return 237;
		}
		else if (aSize <= 2560)
		{
			return 249;
		}
		else if (aSize <= 2816)
		{
			return 249;
		}
		else if (aSize <= 3072)
		{
			return 259;
		}
		else if (aSize <= 3328)
		{
			return 269;
		}
		else if (aSize <= 3584)
		{
			return 279;
		}
		else if (aSize <= 3840)
		{
			return 288;
		}
		else if (aSize <= 4096)
		{
			return 296;
		}
		else if (aSize <= 4352)
		{
			return 305;
		}
		else if (aSize <= 4608)
		{
			return 313;
		}
		else if (aSize <= 4864)
		{
			return 320;
		}
		else if (aSize <= 5120)
		{
			return 328;
		}
		else if (aSize <= 2560)
		{
			return 335;
		}
		else
		{
			// Above 5120 bits the size is linear, e.g. 6144 gives 968.
			return (aSize / 8) + 200;
		}
	}
}
