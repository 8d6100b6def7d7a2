/*
 * Encodes and decodes a DER SEQUENCE (tag 48) holding a required primary field followed by
 * optional fields tagged 128 and 129. Encoding writes them in that order and decoding accepts them
 * only in that order, each optional field read only when the next tag matches.
 */
package JalmeLia;

class Asn1Sequence extends FieldSegment {
	DerField primary;
	DerField tagged129;
	DerField tagged128;

	public Asn1Sequence() {
		primary = new DerField();
		tag = 48;
	}

	@Override
	public void encode(DerWriter buffer) throws EdiException {

		DerWriter sequence = new DerWriter();

		primary.encode(sequence);

		if (tagged128 != null) {
			tagged128.setTag(128);

			tagged128.encode(sequence);
		}

		if (tagged129 != null) {
			tagged129.setTag(129);

			tagged129.encode(sequence);
		}

		// The parts are built in a separate writer first so the sequence tag and length can wrap
		// the finished content.
		sequence.wrap(tag);

		buffer.writeRaw(sequence.toByteArray());
	}

	@Override
	protected int decodeContent(byte[] data, int index) {
		int newIndex = primary.decode(data, index);

		if ((hasMore(data, newIndex))
				&& (tagAt(data, newIndex) == 128)) {
			tagged128 = new DerField();
			tagged128.setTag(128);
			newIndex = tagged128.decode(data, newIndex);
		}

		if ((hasMore(data, newIndex))
				&& (tagAt(data, newIndex) == 129)) {
			tagged129 = new DerField();
			tagged129.setTag(129);
			newIndex = tagged129.decode(data, newIndex);
		}

		return endDecode(data, newIndex);
	}
}
