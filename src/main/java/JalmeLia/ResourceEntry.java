package JalmeLia;

/** A resource a ClassSource found; no member is called yet. */
class ResourceEntry
{
}
