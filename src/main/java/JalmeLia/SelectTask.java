package JalmeLia;

/** The task of a query or procedure call: the engine runs it. */
class SelectTask extends QueryParams
{
}
