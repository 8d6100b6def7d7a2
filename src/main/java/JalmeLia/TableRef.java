package JalmeLia;

/** A table reference handed to row-lookup plug-ins. */
public interface TableRef
{
}
