/*
 * Holds one filter or value of a table request as a mutable bean: a parameter name, its text
 * value, an operator and the column it belongs to.
 */
package JalmeLia;

/** A filter or value of a table request: parameter name, value, operator and its column. */
public class ReportColumn
{
	private String name;
	private String value;
	/**
	 * Starts as EQUAL; the request code copies a filter's value into rows that lack it only when
	 * the operator is EQUAL.
	 */
	private Operator operator = Operator.EQUAL;
	private ColumnSpec column;

	public ReportColumn()
	{
	}

	/**
	 * Stores each argument as given, so a null operator replaces the EQUAL default.
	 */
	public ReportColumn(String name, String value, Operator operator, ColumnSpec column)
	{
		this.name = name;
		this.value = value;
		this.operator = operator;
		this.column = column;
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		return this.value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public Operator getOperator()
	{
		return this.operator;
	}

	public void setOperator(Operator operator)
	{
		this.operator = operator;
	}

	public ColumnSpec getColumn()
	{
		return this.column;
	}

	public void setColumn(ColumnSpec column)
	{
		this.column = column;
	}
}
