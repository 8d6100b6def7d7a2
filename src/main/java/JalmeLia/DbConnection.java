package JalmeLia;

/** The connection an aggregate or temporary table is read on (the engine connection). */
public interface DbConnection
{
}
