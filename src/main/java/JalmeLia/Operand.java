package JalmeLia;

import java.util.ArrayList;
import java.util.List;

/** One side of a filter: the table column, and the literal value or IN values. */
public class Operand
{
	public ColumnSpec column;
	public String value;
	public List<String> values = new ArrayList<String>();
}
