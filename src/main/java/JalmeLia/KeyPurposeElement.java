package JalmeLia;

/** One KeyPurposeId of an extended key usage: an OBJECT IDENTIFIER. */
class KeyPurposeElement extends FieldSegment
{
	public KeyPurposeElement()
	{
		tag = 6;
	}
}
