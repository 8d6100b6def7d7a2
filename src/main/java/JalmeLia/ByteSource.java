package JalmeLia;

/** Source of the bytes a sequence element is read from. */
interface ByteSource
{
}
