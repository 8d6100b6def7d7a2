package JalmeLia;

/** The credentials handed to a row-lookup plug-in; no member is called yet. */
interface AuthInfo
{
}
