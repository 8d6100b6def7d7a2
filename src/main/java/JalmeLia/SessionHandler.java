package JalmeLia;

/** Receives the events of a Session; no member is called yet. */
public interface SessionHandler
{
}
