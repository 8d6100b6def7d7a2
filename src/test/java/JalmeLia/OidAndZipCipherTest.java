package JalmeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import org.junit.jupiter.api.Test;

class OidAndZipCipherTest
{
	@Test
	void mapsAlgorithmNamesToOids()
	{
		assertEquals("1.2.840.113549.3.7", AlgorithmOid.getOid("3DESCBC"));
		assertEquals("1.3.14.3.2.7", AlgorithmOid.getOid("DESCBC"));
		assertEquals("2.16.840.1.101.3.4.2.1", AlgorithmOid.getOid("SHA-256"));
		assertEquals("SHA256", AlgorithmOid.getName("2.16.840.1.101.3.4.2.1"));
		assertEquals("sha256", AlgorithmOid.getOid("sha256"));
	}

	/** secret.zip was made with "zip -X -0 -P secret secret.zip a.txt"; a.txt holds "Hello, mixer!\n". */
	@Test
	void decryptsAnEntryMadeWithZipP() throws Exception
	{
		byte[] zip;
		try (InputStream in = getClass().getResourceAsStream("secret.zip"))
		{
			zip = in.readAllBytes();
		}
		int flags = zip[6] & 0xFF;
		int size = (zip[18] & 0xFF) | (zip[19] & 0xFF) << 8;
		int offset = 30 + ((zip[26] & 0xFF) | (zip[27] & 0xFF) << 8) + ((zip[28] & 0xFF) | (zip[29] & 0xFF) << 8);
		ByteMixer mixer = new ByteMixer("secret".getBytes(StandardCharsets.US_ASCII));
		byte[] plain = new byte[size];
		for (int i = 0; i < size; i++)
		{
			plain[i] = (byte) (zip[offset + i] ^ mixer.nextByte());
			mixer.mixByte(plain[i]);
		}
		// The last header byte is the check byte: the high byte of the time with a data descriptor, else of the CRC.
		assertEquals(zip[(flags & 8) != 0 ? 11 : 17], plain[11]);
		CRC32 crc = new CRC32();
		crc.update(plain, 12, size - 12);
		assertEquals((zip[14] & 0xFFL) | (zip[15] & 0xFFL) << 8 | (zip[16] & 0xFFL) << 16 | (zip[17] & 0xFFL) << 24, crc.getValue());
		assertEquals("Hello, mixer!\n", new String(plain, 12, size - 12, StandardCharsets.US_ASCII));
	}
}
