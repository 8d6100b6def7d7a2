/*
 * Checks DxsEnvelopeHandler on DXS headers. It covers parsing a header line into an Interchange,
 * validating it in a separate step, reading its ids, control number and version, and building the
 * DXE trailer and ST headers. It also checks the error codes for malformed headers and control
 * numbers. The handler keeps the last parsed version, so reset and later parses change what
 * getVersion reports.
 */
package JalmeLia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DxsEnvelopeHandlerTest
{
	@Test
	void parsesHeaderAndBuildsTrailerAndTransactionHeader()
	{
		DxsEnvelopeHandler handler = new DxsEnvelopeHandler();
		Interchange header = handler.parseHeader(new ReaderContext(), "DXS*1234567890*DX*4010UCS*77*0987654321*P~");
		handler.validateHeader(header);
		assertEquals("1234567890", handler.getSenderId(header));
		assertEquals("", handler.getReceiverId(header));
		assertEquals("77", handler.getControlNumber(header));
		// The version element 4010UCS gives 401, which is below 402.
		assertEquals("401", handler.getVersion());
		assertFalse(handler.isVersionAtLeast402());

		// There are three ST children but only two SE. The trailer's count of 2 matches the SE
		// segments, and the 5 passed in does not appear among the checked values.
		for(String tag : new String[] {"ST", "N1", "SE", "ST", "SE", "ST"})
		{
			Interchange segment = new Interchange();
			segment.setTag(tag);
			header.addChild(segment);
		}
		Interchange trailer = new Interchange();
		handler.buildTrailer(header, trailer, 5);
		assertEquals("DXE", trailer.getTag());
		assertEquals("77", trailer.getValue(0));
		assertEquals("2", trailer.getValue(1));

		Interchange st = new Interchange();
		handler.buildTransactionHeader(null, "0001", st);
		assertEquals("ST", st.getTag());
		assertEquals("0001", st.getValue(0));
		// A context supplies its own segment tag in place of ST, and the same Interchange is
		// rebuilt.
		handler.buildTransactionHeader(new ParseContext("S2"), "0002", st);
		assertEquals("S2", st.getTag());
	}

	@Test
	void reportsHeaderAndControlNumberErrors()
	{
		DxsEnvelopeHandler handler = new DxsEnvelopeHandler();
		// A line that is not a DXS header fails at parse time with 1003. The cases below parse and
		// fail only in validateHeader.
		assertEquals(1003, assertThrows(EdiException.class, () -> handler.parseHeader(null, "ISA*1~")).getCode());
		// 1102 is too few elements, 1099 an 11-character sender id, 1106 DY in place of DX, and
		// 1107 a lower-case last element.
		String[][] cases = {
			{"1102", "DXS*1234*DX~"},
			{"1099", "DXS*12345678901*DX*4010UCS*1*2*P~"},
			{"1106", "DXS*1*DY*4010UCS*1*2*P~"},
			{"1107", "DXS*1*DX*4010UCS*1*2*p~"}};
		for(String[] c : cases)
		{
			Interchange header = handler.parseHeader(null, c[1]);
			assertEquals(Integer.parseInt(c[0]), assertThrows(EdiException.class, () -> handler.validateHeader(header)).getCode(), c[1]);
		}
		handler.reset();
		handler.parseHeader(null, "DXS*1*DX~");
		// With no version element, the version is null after the reset.
		assertNull(handler.getVersion());
		handler.parseHeader(null, "DXS*1*DX*402UCS*1*2*T~");
		assertTrue(handler.isVersionAtLeast402());

		Interchange st = new Interchange();
		st.setTag("ST");
		st.setValue(1, "0001");
		// With only element 1 set, the check fails with 1101. Once element 3 holds the same
		// number, it passes.
		assertEquals(1101, assertThrows(EdiException.class, () -> handler.validateControlNumber(st)).getCode());
		st.setValue(3, "0001");
		handler.validateControlNumber(st);
		st.setTag("SE");
		st.setValue(1, "");
		// An SE with an empty control number is refused as well.
		assertThrows(EdiException.class, () -> handler.validateControlNumber(st));
	}
}
