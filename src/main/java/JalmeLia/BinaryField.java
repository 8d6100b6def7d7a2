package JalmeLia;

/** A plain binary element; ControlHeaderCodec builds on it. */
class BinaryField extends FieldSegment
{
}
