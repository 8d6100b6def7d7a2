package JalmeLia;

/** A SEQUENCE element kept as its encoded content. */
class SequenceField extends FieldSegment
{
}
