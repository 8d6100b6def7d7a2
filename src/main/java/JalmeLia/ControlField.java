package JalmeLia;

/** The leading (version/identifier) element of a control header. */
class ControlField extends FieldSegment
{
}
