package JalmeLia;

/** EC key values: the curve OID, the private value and the public point's coordinates. */
class KeyParams
{
	String curveOid;
	byte[] privateKey;
	byte[] publicX;
	byte[] publicY;

	String getCurveOid()
	{
		return curveOid;
	}

	/** The public point as 04||X||Y, or compressed as 02/03||X by the parity of Y. */
	byte[] encodePublicKey(boolean compressed)
	{
		byte[] out = new byte[1 + publicX.length + (compressed ? 0 : publicY.length)];
		out[0] = (byte) (compressed ? 2 + (publicY[publicY.length - 1] & 1) : 4);
		System.arraycopy(publicX, 0, out, 1, publicX.length);
		if (!compressed)
		{
			System.arraycopy(publicY, 0, out, 1 + publicX.length, publicY.length);
		}
		return out;
	}
}
