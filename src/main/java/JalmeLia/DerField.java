package JalmeLia;

/** A plain DER element. */
class DerField extends FieldSegment
{
}
