package JalmeLia;

/** The engine as the rewriters and row-lookup plug-ins use it. */
public interface QueryContext extends QueryEngine
{
}
