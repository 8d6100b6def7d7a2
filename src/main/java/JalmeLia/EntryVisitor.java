package JalmeLia;

/** Visits the entries Session.list finds; no member is called yet. */
public interface EntryVisitor
{
}
