package JalmeLia;

/** One entry of an EntryList; no member is called yet. */
class ListEntry
{
}
