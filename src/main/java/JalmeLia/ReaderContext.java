package JalmeLia;

/** The EDI reader's state, handed through to the segment parser; the header parse needs none of it. */
class ReaderContext
{
}
