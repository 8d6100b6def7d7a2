package JalmeLia;

/** Base of the output callbacks; no member is called yet. */
public interface RecordSink
{
}
