/*
 * Checks DER encoding and decoding in two ways. EC and Ed25519 private keys exported as PKCS#8
 * must be read back by the JDK's KeyFactory. Each listed structure must refuse a buffer one byte
 * short, then decode the full bytes and re-encode them unchanged. Decoders return the bytes
 * consumed and set the decoded and complete flags. An encoder that meets a wrong element type
 * throws before it writes anything.
 */
package JalmeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

class DerStructuresTest
{
	/**
	 * Spaces only group the hex for reading and are removed before parsing.
	 */
	private static byte[] hex(String h)
	{
		return HexFormat.of().parseHex(h.replace(" ", ""));
	}

	/**
	 * Encodes one structure into a fresh writer and returns the bytes it produced.
	 */
	private static byte[] encode(FieldSegment f)
	{
		DerWriter w = new DerWriter();
		f.encode(w);
		return w.toByteArray();
	}

	@Test
	void ecAndEdDsaKeysExportAsPkcs8TheJdkReads() throws Exception
	{
		KeyPairGenerator ecGen = KeyPairGenerator.getInstance("EC");
		ecGen.initialize(new ECGenParameterSpec("secp256r1"));
		KeyPair ec = ecGen.generateKeyPair();
		KeyParams params = new KeyParams();
		// The curve OID must name the secp256r1 curve used by the generator, so that the JDK reads
		// back the same scalar.
		params.curveOid = "1.2.840.10045.3.1.7";
		params.privateKey = RandomBytes.toUnsignedBytes(((ECPrivateKey) ec.getPrivate()).getS());
		params.publicX = RandomBytes.toUnsignedBytes(((ECPublicKey) ec.getPublic()).getW().getAffineX());
		params.publicY = RandomBytes.toUnsignedBytes(((ECPublicKey) ec.getPublic()).getW().getAffineY());
		EcPrivateKeyInfo id = new EcPrivateKeyInfo();
		id.keyParams = params;
		DerWriter w = new DerWriter();
		id.encode(w);
		BigInteger s = ((ECPrivateKey) KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(w.toByteArray()))).getS();
		assertEquals(((ECPrivateKey) ec.getPrivate()).getS(), s);

		KeyPair ed = KeyPairGenerator.getInstance("Ed25519").generateKeyPair();
		byte[] jdk = ed.getPrivate().getEncoded();
		// The JDK's PKCS#8 form ends in the 32-byte seed. Its X.509 public key holds the raw 32
		// bytes after a 12-byte header.
		byte[] seed = Arrays.copyOfRange(jdk, jdk.length - 32, jdk.length);
		byte[] pub = Arrays.copyOfRange(ed.getPublic().getEncoded(), 12, 44);
		// The key is exported both with and without its public part. Either way the JDK must
		// re-encode what it reads to exactly its own bytes and be able to sign with it.
		for (byte[] pk : new byte[][] {pub, null})
		{
			EdDsaPrivateKey key = new EdDsaPrivateKey(seed, pk, "Ed25519", new KeyInfo("Ed25519"));
			PrivateKey read = KeyFactory.getInstance("Ed25519").generatePrivate(new PKCS8EncodedKeySpec(key.getEncoded()));
			assertArrayEquals(jdk, read.getEncoded());
			Signature sig = Signature.getInstance("Ed25519");
			sig.initSign(read);
			sig.update(seed);
			byte[] signature = sig.sign();
			sig.initVerify(ed.getPublic());
			sig.update(seed);
			// Verifying with the original public key shows that the seed read back is the one
			// generated.
			assertTrue(sig.verify(signature));
		}
	}

	@Test
	void structuresDecodeAndReEncodeToTheSameBytes()
	{
		// Each case pairs a constructor with DER hex. The second cases of Asn1Sequence and
		// TaggedExtensionsSequence leave out optional tagged parts, so decoding must accept them
		// as absent and encoding must not add them.
		Object[][] cases = {
			{(Supplier<FieldSegment>) ExtKeyUsageExtension::new, "3014 06082b06010505070301 06082b06010505070302"},
			{(Supplier<FieldSegment>) Asn1Sequence::new, "300b 020105 8002aabb 8102ccdd"},
			{(Supplier<FieldSegment>) Asn1Sequence::new, "3007 020105 8102ccdd"},
			{(Supplier<FieldSegment>) TaggedExtensionsSequence::new, "3018 020101 020102 020103 a103020107 3003020108 a203020109"},
			{(Supplier<FieldSegment>) TaggedExtensionsSequence::new, "300e 020101 020102 020103 3003020108"},
			{(Supplier<FieldSegment>) CompositeMessage::new, "3008 a0020500 04026869"},
			{(Supplier<FieldSegment>) ControlHeaderCodec::new, "300f 0603551d13 0101ff 0405300301 01ff"},
			{(Supplier<FieldSegment>) ControlHeaderCodec::new, "300b 0603551d0f 0404030205a0"},
		};
		for (Object[] c : cases)
		{
			byte[] der = hex((String) c[1]);
			FieldSegment f = ((Supplier<FieldSegment>) c[0]).get();
			// Dropping the last byte leaves the outer length pointing past the buffer, so decode
			// must return 0 and set neither flag.
			byte[] truncated = Arrays.copyOf(der, der.length - 1);
			assertEquals(0, f.decode(truncated, 0), (String) c[1]);
			assertFalse(f.decoded || f.complete, (String) c[1]);
			assertEquals(der.length, f.decode(der, 0), (String) c[1]);
			assertTrue(f.decoded && f.complete, (String) c[1]);
			// Re-encoding must reproduce the input byte for byte, including which optional parts
			// were present.
			assertArrayEquals(der, encode(f), (String) c[1]);
		}
		Asn1Sequence onlyLast = new Asn1Sequence();
		onlyLast.decode(hex("3007 020105 8102ccdd"), 0);
		// The input carried only the second tagged part, so tagged128 stays null while tagged129
		// holds its value.
		assertNull(onlyLast.tagged128);
		assertArrayEquals(hex("ccdd"), onlyLast.tagged129.value);
		TaggedExtensionsSequence cut = new TaggedExtensionsSequence();
		// decodeFrom starts at offset 2, inside the outer sequence, and the last part is cut
		// short. Two header bytes, three 3-byte integers and two 5-byte parts end at 21, where the
		// incomplete part begins, so it returns 21 and leaves complete false.
		assertEquals(21, cut.decodeFrom(hex("3018 020101 020102 020103 a103020107 3003020108 a20302"), 2), "resumes at the [2] part");
		assertFalse(cut.complete);
		ExtKeyUsageExtension eku = new ExtKeyUsageExtension();
		eku.decode(hex("3014 06082b06010505070301 06082b06010505070302"), 0);
		assertEquals(2, eku.elements.size());
		// Decoded purposes come back as KeyPurposeElement objects, not as generic fields.
		assertInstanceOf(KeyPurposeElement.class, eku.elements.get(1));
	}

	@Test
	void controlHeaderCodecReadsWhatItWrites()
	{
		// written is filled by hand, and read decodes its output.
		ControlHeaderCodec written = new ControlHeaderCodec(), read = new ControlHeaderCodec();
		written.versionField.setTag(6);
		written.versionField.value = hex("551d0f");
		written.trailerField.setTag(4);
		written.trailerField.value = hex("030205a0");
		byte[] der = encode(written);
		assertEquals(der.length, read.decode(der, 0));
		// flagField was never set on written, so the encoding leaves it out and read sees it
		// absent.
		assertFalse(read.flagField.isPresent());
		assertArrayEquals(written.trailerField.value, read.trailerField.value);
	}

	@Test
	void extKeyUsageRefusesAnElementThatIsNoKeyPurpose()
	{
		ExtKeyUsageExtension eku = new ExtKeyUsageExtension();
		eku.elements.add(new KeyPurposeElement());
		eku.elements.add(new DerField());
		ByteWriter out = new ByteWriter();
		// A plain DerField among the purposes fails with code 222.
		assertEquals(222, assertThrows(EdiException.class, () -> eku.encode(out)).getCode());
		// The writer stays empty, so the element check runs before any bytes are written.
		assertEquals(0, out.toByteArray().length);
	}
}
