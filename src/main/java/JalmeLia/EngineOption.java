package JalmeLia;

/** Boolean engine options, read from the connection properties under their names. */
enum EngineOption
{
	UseRSBTime
}
