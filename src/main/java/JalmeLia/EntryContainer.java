package JalmeLia;

/** A list of entries, read by index through the subclasses. */
class EntryContainer extends ListWrapper
{
}
