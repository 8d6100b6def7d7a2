package JalmeLia;

import java.math.BigInteger;
import java.security.SecureRandom;

/** Random bytes, unsigned magnitudes and key-size checks for the ciphers. */
class RandomBytes
{
	private static final SecureRandom random = new SecureRandom();

	static byte[] toUnsignedBytes(BigInteger value)
	{
		byte[] bytes = value.toByteArray();
		if (bytes.length > 1 && bytes[0] == 0)
		{
			byte[] trimmed = new byte[bytes.length - 1];
			System.arraycopy(bytes, 1, trimmed, 0, trimmed.length);
			return trimmed;
		}
		return bytes;
	}

	static boolean isValidKeySize(KeySizeRange[] sizes, int bits)
	{
		for (KeySizeRange r : sizes)
		{
			if (bits >= r.min && bits <= r.max && (r.step == 0 ? bits == r.min : (bits - r.min) % r.step == 0))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Called for a key size outside the legal ranges: fails with the smallest legal size and the ranges.
	 */
	static void minimumKeySize(KeySizeRange[] sizes) throws CryptoException
	{
		int min = Integer.MAX_VALUE;
		StringBuilder ranges = new StringBuilder();
		for (KeySizeRange r : sizes)
		{
			min = Math.min(min, r.min);
			ranges.append(ranges.length() == 0 ? "" : ", ").append(r.min).append(" to ").append(r.max).append(" step ").append(r.step);
		}
		throw new CryptoException("Illegal key size. The minimum key size is " + min + " bits (legal sizes: " + ranges + ").");
	}

	static void fillRandom(byte[] buf, int offset, int count)
	{
		byte[] bytes = new byte[count];
		random.nextBytes(bytes);
		System.arraycopy(bytes, 0, buf, offset, count);
	}

	/** Returns (bits+7)/8 random bytes with the bits above the requested length cleared. */
	static byte[] generate(int bits)
	{
		byte[] bytes = new byte[(bits + 7) / 8];
		random.nextBytes(bytes);
		int excess = bytes.length * 8 - bits;
		if (bytes.length > 0)
		{
			bytes[0] &= (byte) (0xFF >>> excess);
		}
		return bytes;
	}
}
