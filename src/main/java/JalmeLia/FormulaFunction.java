package JalmeLia;

/** A formula function: values in, one text out. */
public interface FormulaFunction
{
	String evaluate(String[] args) throws DataAccessException;
}
