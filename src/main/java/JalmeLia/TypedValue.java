/*
 * A literal kept as its DataType and text, which builds its LiteralValue lazily on first need and
 * caches it. evaluate, resolveType and toString all go through that cached LiteralValue. NUMBER
 * text of one to nine digits with an optional minus sign becomes an Integer, and any other number
 * becomes a BigDecimal.
 */
package JalmeLia;

import java.math.BigDecimal;
import java.sql.Types;

/** A literal value of a known DataType, kept as its text. */
public class TypedValue extends ValueNode implements ArgumentNode, ScalarExpression
{
	private final DataType type;
	private final String text;
	private LiteralValue literal;

	public TypedValue(DataType type, String text)
	{
		this.type = type;
		this.text = text;
	}

	public TypedValue(LiteralValue literal)
	{
		this(literal.getType(), literal.getString(null));
		// Keeps the given LiteralValue so getLiteral returns it instead of rebuilding one from the
		// text.
		this.literal = literal;
	}

	public DataType getType()
	{
		return this.type;
	}

	public String getText()
	{
		return this.text;
	}

	@Override
	public LiteralValue getLiteral()
	{
		if (this.literal == null)
			this.literal = new LiteralValue(sqlType(), toValue(), null);
		return this.literal;
	}

	@Override
	public SqlNode getValue()
	{
		return this;
	}

	private int sqlType()
	{
		switch (this.type)
		{
			// Nine digits at most always fit an int. For example, "123456789" gives INTEGER, while
			// "1234567890" or "1.5" gives DECIMAL.
			case NUMBER: return this.text != null && this.text.matches("-?\\d{1,9}") ? Types.INTEGER : Types.DECIMAL;
			case DATETIME: return Types.TIMESTAMP;
			case NULL: return Types.NULL;
			default: return Types.VARCHAR;
		}
	}

	private Object toValue()
	{
		if (this.text == null || this.type == DataType.NULL)
			return null;
		if (this.type == DataType.NUMBER)
			return sqlType() == Types.INTEGER ? (Object)Integer.valueOf(this.text) : new BigDecimal(this.text);
		return this.text;
	}

	@Override
	public Object evaluate(RowContext context, QueryPlan plan)
	{
		return getLiteral().getValue();
	}

	@Override
	public ColumnInfo resolveType(RowContext context)
	{
		int t = getLiteral().getSqlType();
		// A NULL literal is reported as VARCHAR. VARCHAR gets size 2000 and every other type gets
		// 38.
		return new ColumnInfo(null, t == Types.NULL ? Types.VARCHAR : t, t == Types.VARCHAR ? 2000 : 38);
	}

	public ScalarExpression getExpression()
	{
		return this;
	}

	public String getString(String dflt)
	{
		return this.text == null ? dflt : this.text;
	}

	public int getInt(int dflt)
	{
		// Goes through BigDecimal so decimal text works: "12.9" gives 12 by truncation, and
		// non-numeric text throws NumberFormatException.
		return this.text == null ? dflt : new BigDecimal(this.text).intValue();
	}

	@Override
	public String toString()
	{
		return getLiteral().toString();
	}
}
