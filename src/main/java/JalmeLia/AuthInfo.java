package JalmeLia;

/** The credentials a row-lookup plug-in runs under. */
class AuthInfo
{
}
