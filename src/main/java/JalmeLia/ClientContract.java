package JalmeLia;

/** The contract of a client; no member is called yet. */
interface ClientContract
{
}
