/*
 * Evaluates a binary arithmetic or concatenation node. Both sides are computed first, a null on
 * either side gives null, and numeric results go through BigDecimal before being narrowed.
 */
package JalmeLia;

import java.math.BigDecimal;
import java.math.MathContext;

/** left op right for + - * / % and the string concatenation ||. */
public class ArithmeticExpression extends Expression
{
	private final Expression left;
	private final String operator;
	private final Expression right;

	public ArithmeticExpression(Expression left, String operator, Expression right)
	{
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	@Override
	public SqlNode[] getChildren()
	{
		return new SqlNode[] { this.left, this.right };
	}

	@Override
	public SqlNode withChildren(SqlNode[] children)
	{
		// Rebuilds the node over the new children, keeping the operator.
		return new ArithmeticExpression((Expression)children[0], this.operator, (Expression)children[1]);
	}

	@Override
	public Object evaluate(RowContext context, QueryPlan plan) throws Exception
	{
		Object l = this.left.evaluate(context, plan);
		Object r = this.right.evaluate(context, plan);
		if (l == null || r == null)
			return null;
		if (this.operator.equals("||"))
			return SqlValues.toText(l) + SqlValues.toText(r);
		BigDecimal a = SqlValues.toNumber(l);
		BigDecimal b = SqlValues.toNumber(r);
		if (a == null || b == null)
		{
			// A + with a non-numeric side concatenates instead, so 'a' + 1 gives a1; any other
			// operator throws.
			if (this.operator.equals("+"))
				return SqlValues.toText(l) + SqlValues.toText(r);
			throw new DataAccessException("Query", "The operator " + this.operator + " needs numbers: " + toSql() + ".");
		}
		BigDecimal v;
		switch (this.operator)
		{
			case "+": v = a.add(b); break;
			case "-": v = a.subtract(b); break;
			case "*": v = a.multiply(b); break;
			default:
				// Both / and % reject a zero divisor before dividing.
				if (b.signum() == 0)
					throw new DataAccessException("Query", "Division by zero.");
				// Division rounds to 16 significant digits, so 1 / 3 gives 0.3333333333333333. The
				// remainder keeps the dividend's sign, so -7 % 3 gives -1.
				v = this.operator.equals("%") ? a.remainder(b) : a.divide(b, MathContext.DECIMAL64);
		}
		return SqlValues.narrow(v);
	}

	@Override
	public ColumnInfo resolveType(RowContext context) throws Exception
	{
		// Concatenation is typed VARCHAR(2000); every other operator is typed DECIMAL(38).
		return this.operator.equals("||") ? new ColumnInfo(null, java.sql.Types.VARCHAR, 2000) : new ColumnInfo(null, java.sql.Types.DECIMAL, 38);
	}

	@Override
	public String toString()
	{
		return this.left.toSql() + " " + this.operator + " " + this.right.toSql();
	}
}
