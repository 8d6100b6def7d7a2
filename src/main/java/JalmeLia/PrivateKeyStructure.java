package JalmeLia;

/**
 * A PKCS#8 OneAsymmetricKey (RFC 5958 / RFC 8410): version, algorithm OID, the key as an OCTET
 * STRING inside the private-key OCTET STRING, and the public key as [1] when there is one.
 */
class PrivateKeyStructure
{
	String algorithm;
	byte[] keyBytes;
	byte[] publicKeyBytes;

	byte[] encode()
	{
		boolean withPublic = publicKeyBytes != null && publicKeyBytes.length > 0;
		DerWriter out = new DerWriter();
		out.beginSequence();
		out.writeInteger(withPublic ? 1 : 0);
		out.beginSequence();
		out.writeOid(algorithm);
		out.endTagged();
		out.writeTagged(ByteWriter.tlv(4, keyBytes), 4);
		if (withPublic)
		{
			out.writeBitString(publicKeyBytes, 0x81);
		}
		return out.toByteArray();
	}
}
