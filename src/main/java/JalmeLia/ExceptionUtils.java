package JalmeLia;

/** Another name of ExceptionUtil. */
class ExceptionUtils extends ExceptionUtil
{
}
