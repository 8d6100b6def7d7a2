package JalmeLia;

/** Where a procedure's caller takes its rows; the rows a procedure pushes stay in its context. */
public interface ResultHandler
{
}
