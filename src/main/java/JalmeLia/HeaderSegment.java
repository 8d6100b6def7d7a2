package JalmeLia;

/** The header part of a composite message. */
class HeaderSegment extends FieldSegment
{
}
