package JalmeLia;

/** A context-tagged sequence. */
class TaggedSequence extends FieldSegment
{
}
