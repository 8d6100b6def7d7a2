package JalmeLia;

/** A context-tagged element. */
class TaggedElement extends FieldSegment
{
}
