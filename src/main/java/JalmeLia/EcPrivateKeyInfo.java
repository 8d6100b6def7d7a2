/*
 * Encodes an EC private key as a PKCS#8 PrivateKeyInfo: version 0, an algorithm sequence with the
 * EC public key OID and the curve OID, then an OCTET STRING holding the ECPrivateKey. That inner
 * structure carries version 1, the private key bytes and, only when both public coordinates are
 * non-empty, the public key in a context [1] wrapper.
 */
package JalmeLia;

class EcPrivateKeyInfo extends FieldSegment {
	KeyParams keyParams;

	public EcPrivateKeyInfo() {
		tag = 48;
	}

	@Override
	public void encode(DerWriter buffer) throws EdiException {
		DerWriter sequence = new DerWriter();
		sequence.beginSequence();
		sequence.writeOid("1.2.840.10045.2.1");

		sequence.writeOid(keyParams.getCurveOid());

		DerWriter ecPrivateKey = new DerWriter();

		ecPrivateKey.beginSequence();
		ecPrivateKey.writeInteger(1);
		ecPrivateKey.writeTagged(keyParams.privateKey,4);
		if (keyParams.publicX != null && keyParams.publicY != null && keyParams.publicX.length>0 && keyParams.publicY.length>0) {
			byte [] pub = keyParams.encodePublicKey(false);
			DerWriter eccPublic = new DerWriter();
			eccPublic.beginTagged(161);
			eccPublic.writeBitString(pub, 3);
			eccPublic.endTagged();
			ecPrivateKey.append(eccPublic);
		}

		DerWriter privateKeyInfo = new DerWriter();
		privateKeyInfo.beginSequence();
		privateKeyInfo.writeInteger(0);
		privateKeyInfo.writeRaw(sequence.toByteArray());
		// Only the inner sequence's content bytes are wrapped, as an OCTET STRING with tag 4.
		privateKeyInfo.writeTagged(ecPrivateKey.contentBytes(),4);
		buffer.writeRaw(privateKeyInfo.toByteArray());
	}
}
