package JalmeLia;

/** A scalar function as the engine calls it: evaluated arguments in, one value out. */
public interface SqlCallable
{
	Object call(RowContext context, Object[] args) throws Exception;
}
