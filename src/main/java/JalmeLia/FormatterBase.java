package JalmeLia;

/** Base of the value formatters. */
public abstract class FormatterBase implements ValueFormatter
{
}
