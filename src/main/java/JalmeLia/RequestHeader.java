package JalmeLia;

/** Headers a caller adds to a table's change request (none are added by the engine's UPDATE). */
public class RequestHeader
{
}
