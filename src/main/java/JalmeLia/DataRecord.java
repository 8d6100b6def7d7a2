package JalmeLia;

/** A record passed to row-lookup plug-ins. */
public interface DataRecord
{
}
