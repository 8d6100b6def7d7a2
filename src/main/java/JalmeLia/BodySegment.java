package JalmeLia;

/** The body part of a composite message. */
class BodySegment extends FieldSegment
{
}
