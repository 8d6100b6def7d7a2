package JalmeLia;

/** Base of the formula functions. */
public abstract class FormulaFunctionBase implements FormulaFunction
{
}
