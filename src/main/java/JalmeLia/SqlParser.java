/*
 * Turns one SQL string into a statement tree. The constructor tokenizes the whole text first into
 * {type, start, end} offset triples that end with an END token. The parse methods then move the
 * single cursor pos over that list. parseStatement picks a branch by the leading keyword and
 * requires the input to end after an optional semicolon. Expressions descend by precedence: OR,
 * AND, NOT, predicates, additive and multiplicative operators, then primaries. Every syntax
 * failure is a DataAccessException with the SqlParse code.
 */
package JalmeLia;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** A recursive-descent parser for the SQL the engine runs. */
final class SqlParser
{
	/**
	 * Token type codes, held at index 0 of each token triple. END marks the end of the input.
	 */
	private static final int END = 0, IDENT = 1, QUOTED = 2, STRING = 3, NUMBER = 4, PARAM = 5, SYMBOL = 6;
	/**
	 * Words that identifier and isIdentifier refuse as bare names, so that in FROM t WHERE the
	 * WHERE isn't read as an alias. Quoting such a word makes it usable as a name.
	 */
	private static final String[] RESERVED = { "SELECT", "FROM", "WHERE", "GROUP", "HAVING", "ORDER", "LIMIT", "OFFSET", "UNION", "INTERSECT", "EXCEPT", "JOIN", "INNER", "LEFT", "RIGHT", "FULL", "CROSS", "OUTER", "ON", "USING", "AND", "OR", "NOT", "AS", "SET", "VALUES", "INTO", "FETCH", "WITH" };

	private final String sql;
	/**
	 * Tokens keep only offsets into sql; text() slices the source when a token's text is needed.
	 */
	private final List<int[]> tokens = new ArrayList<int[]>();
	private int pos;
	/**
	 * Counts ? markers, so the first ? in the text becomes parameter 1 and the second becomes 2.
	 */
	private int paramCount;

	SqlParser(String sql) throws DataAccessException
	{
		// Null SQL is treated as empty text. That yields only the END token, and parseStatement
		// reports an empty statement.
		this.sql = sql == null ? "" : sql;
		tokenize();
	}

	// ---- tokens: {type, start, end}

	private void tokenize() throws DataAccessException
	{
		String s = this.sql;
		int i = 0, n = s.length();
		while (i < n)
		{
			char c = s.charAt(i);
			int start = i;
			if (Character.isWhitespace(c))
			{
				i++;
				continue;
			}
			if (c == '-' && i + 1 < n && s.charAt(i + 1) == '-')
			{
				// A -- comment runs up to the newline. The newline itself is then skipped as
				// whitespace.
				while (i < n && s.charAt(i) != '\n')
					i++;
				continue;
			}
			if (c == '/' && i + 1 < n && s.charAt(i + 1) == '*')
			{
				int e = s.indexOf("*/", i + 2);
				i = e < 0 ? n : e + 2;
				continue;
			}
			int type;
			// Identifiers start with a letter, _ or #. Later characters may also be digits or $.
			if (Character.isLetter(c) || c == '_' || c == '#')
			{
				while (i < n && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_' || s.charAt(i) == '#' || s.charAt(i) == '$'))
					i++;
				type = IDENT;
			}
			else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(s.charAt(i + 1))))
			{
				// Digits and dots are taken in any mix. So 1.2.3 becomes one NUMBER token, and
				// number() then rejects it when it fails to parse as a BigDecimal.
				while (i < n && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.'))
					i++;
				// An exponent is taken only when a digit or sign follows the e. 1e5 is one token,
				// while 1e alone becomes the number 1 followed by the identifier e.
				if (i < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E') && i + 1 < n && (Character.isDigit(s.charAt(i + 1)) || s.charAt(i + 1) == '-' || s.charAt(i + 1) == '+'))
				{
					i += 2;
					while (i < n && Character.isDigit(s.charAt(i)))
						i++;
				}
				type = NUMBER;
			}
			else if (c == '\'' || c == '"' || c == '`' || c == '[')
			{
				// ' delimits a string. ", ` and [ ] delimit quoted identifiers. A doubled closing
				// character escapes itself inside quotes but not inside brackets, so 'it''s' is a
				// single token.
				char close = c == '[' ? ']' : c;
				i++;
				while (true)
				{
					// Reaching the end of the text before the closing character is an error that
					// reports the opening position.
					if (i >= n)
						throw error("Unterminated " + (c == '\'' ? "string literal" : "identifier") + " starting at position " + start + ".");
					if (s.charAt(i) == close)
					{
						if (i + 1 < n && s.charAt(i + 1) == close && c != '[')
						{
							i += 2;
							continue;
						}
						break;
					}
					i++;
				}
				i++;
				type = c == '\'' ? STRING : QUOTED;
			}
			else if (c == '?' || ((c == '@' || c == ':') && i + 1 < n && (Character.isLetter(s.charAt(i + 1)) || s.charAt(i + 1) == '_')))
			{
				// A lone ? is a positional parameter. @ or : start a named parameter only when a
				// letter or _ follows them; otherwise they fall through to the symbol branch and
				// are rejected there.
				i++;
				if (c != '?')
				{
					while (i < n && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_'))
						i++;
				}
				type = PARAM;
			}
			else
			{
				// The two-character operators <>, <=, >=, != and || are matched before single
				// characters.
				String two = i + 1 < n ? s.substring(i, i + 2) : "";
				i += two.equals("<>") || two.equals("<=") || two.equals(">=") || two.equals("!=") || two.equals("||") ? 2 : 1;
				// Any single character outside the listed set is an error. Two-character operators
				// pass because they span two positions, but a lone ! or | does not.
				if ("(),.;=<>+-*/%".indexOf(c) < 0 && i - start == 1)
					throw error("Unexpected character '" + c + "' at position " + start + ".");
				type = SYMBOL;
			}
			this.tokens.add(new int[] { type, start, i });
		}
		// END sits at offset n with empty text, so lookahead at the end of the input always finds
		// a token.
		this.tokens.add(new int[] { END, n, n });
	}

	private int type()
	{
		return this.tokens.get(this.pos)[0];
	}

	private String text()
	{
		int[] t = this.tokens.get(this.pos);
		return this.sql.substring(t[1], t[2]);
	}

	private int start()
	{
		return this.tokens.get(this.pos)[1];
	}

	private boolean isKeyword(String kw)
	{
		// Keywords are matched case-insensitively and only against plain identifiers, so a quoted
		// "SELECT" is never a keyword.
		return type() == IDENT && text().equalsIgnoreCase(kw);
	}

	private boolean isKeywordAt(int offset, String kw)
	{
		// The index is clamped to the END token, so peeking past the end gives false instead of an
		// index error.
		int[] t = this.tokens.get(Math.min(this.pos + offset, this.tokens.size() - 1));
		return t[0] == IDENT && this.sql.substring(t[1], t[2]).equalsIgnoreCase(kw);
	}

	private boolean isSymbol(String sym)
	{
		return type() == SYMBOL && text().equals(sym);
	}

	private boolean acceptKeyword(String kw)
	{
		// Advances the cursor only on a match, which lets callers probe optional words without
		// backtracking.
		if (!isKeyword(kw))
			return false;
		this.pos++;
		return true;
	}

	private boolean acceptSymbol(String sym)
	{
		if (!isSymbol(sym))
			return false;
		this.pos++;
		return true;
	}

	private void expectKeyword(String kw) throws DataAccessException
	{
		if (!acceptKeyword(kw))
			throw expected(kw);
	}

	private void expectSymbol(String sym) throws DataAccessException
	{
		if (!acceptSymbol(sym))
			throw expected("'" + sym + "'");
	}

	private DataAccessException expected(String what)
	{
		// The error names what was found, e.g. "expected ')' but found 'FROM' at position 12", or
		// says the statement ended.
		return error("Malformed SQL statement: expected " + what + " but found " + (type() == END ? "the end of the statement" : "'" + text() + "' at position " + start()) + ".");
	}

	private DataAccessException error(String message)
	{
		return new DataAccessException("SqlParse", message);
	}

	private static boolean reserved(String word)
	{
		for (String r : RESERVED)
		{
			if (r.equalsIgnoreCase(word))
				return true;
		}
		return false;
	}

	/** An identifier, plain or quoted, with its quotes removed. */
	private String identifier() throws DataAccessException
	{
		if (type() == QUOTED)
		{
			String t = text();
			this.pos++;
			// The first character is the opening quote. Brackets keep their body as is, while "
			// and ` collapse doubled quotes: "a""b" gives a"b.
			char q = t.charAt(0);
			String body = t.substring(1, t.length() - 1);
			return q == '[' ? body : body.replace("" + q + q, "" + q);
		}
		// A bare reserved word is not a name.
		if (type() == IDENT && !reserved(text()))
		{
			String t = text();
			this.pos++;
			return t;
		}
		throw expected("a name");
	}

	private boolean isIdentifier()
	{
		return type() == QUOTED || (type() == IDENT && !reserved(text()));
	}

	// ---- statements

	SqlStatement parseStatement() throws DataAccessException
	{
		SqlStatement s;
		// A leading ( also starts a query, so a parenthesised query can stand as the whole
		// statement.
		if (isKeyword("SELECT") || isSymbol("("))
			s = parseQuery();
		else if (isKeyword("EXEC") || isKeyword("EXECUTE") || isKeyword("CALL"))
			s = parseExec();
		else if ((isKeyword("CREATE") || isKeyword("ALTER") || isKeyword("DROP")) && isKeywordAt(1, "LOCAL"))
			s = parseView();
		else if (isKeyword("ALTER") && isKeywordAt(1, "TABLE"))
			s = parseAlterTable();
		else if (isKeyword("UPSERT"))
			s = parseUpsert();
		else if (isKeyword("UPDATE"))
			s = parseUpdate();
		else if (isKeyword("BEGIN") || isKeyword("COMMIT") || isKeyword("ROLLBACK") || isKeyword("SET") || isKeyword("USE") || isKeyword("START"))
		{
			// Transaction and session statements are skipped up to the semicolon and come back as
			// an IgnoredStatement.
			while (type() != END && !isSymbol(";"))
				this.pos++;
			s = new IgnoredStatement();
		}
		else if (type() == END)
			throw error("Malformed SQL statement: the statement is empty.");
		else
			throw error("Malformed SQL statement: unsupported statement starting with '" + text() + "'.");
		// One trailing semicolon is allowed; any further token is an error, so one call parses
		// exactly one statement.
		acceptSymbol(";");
		if (type() != END)
			throw expected("the end of the statement");
		return s;
	}

	private ExecStatement parseExec() throws DataAccessException
	{
		boolean call = isKeyword("CALL");
		this.pos++;
		// Only the last part of a qualified procedure name is kept; catalog and schema are
		// dropped.
		String name = qualifiedName()[2];
		LinkedHashMap<String, Expression> args = new LinkedHashMap<String, Expression>();
		boolean paren = acceptSymbol("(");
		// Arguments are read unless the call is empty: EXEC p, EXEC p; and CALL p() all give an
		// empty map.
		if (!(paren && isSymbol(")")) && type() != END && !isSymbol(";"))
		{
			do
			{
				// Arguments default to positional keys @1, @2 and so on, numbered by how many are
				// already in the map.
				String argName = "@" + (args.size() + 1);
				if (isIdentifier() || (type() == PARAM && !text().equals("?")))
				{
					// The position is saved for backtracking. name = value gives a named argument:
					// EXEC p @a = 1, 2 yields {a=1, @2=2}, because the named key loses its @. If
					// no = follows, the cursor returns and the name is parsed as an expression.
					int save = this.pos;
					String n = type() == PARAM ? text().substring(1) : identifier();
					if (type() == PARAM)
						this.pos++;
					if (acceptSymbol("="))
						argName = n;
					else
						this.pos = save;
				}
				args.put(argName, parseExpression());
			}
			while (acceptSymbol(","));
		}
		// The closing parenthesis is required exactly when an opening one was accepted.
		if (paren || call && paren)
			expectSymbol(")");
		return new ExecStatement(name, args);
	}

	private ViewStatement parseView() throws DataAccessException
	{
		String verb = text().toUpperCase();
		// Steps over the verb and LOCAL.
		this.pos += 2;
		expectKeyword("VIEW");
		String name = qualifiedName()[2];
		if (verb.equals("DROP"))
			return new ViewStatement(StatementType.DROP_VIEW, name, null);
		expectKeyword("AS");
		// The body is parsed only to check its syntax and to find where it ends. The raw text
		// between AS and the current token is stored: CREATE LOCAL VIEW v AS SELECT 1; stores
		// "SELECT 1".
		int begin = start();
		parseQuery();
		return new ViewStatement(verb.equals("CREATE") ? StatementType.CREATE_VIEW : StatementType.ALTER_VIEW, name, this.sql.substring(begin, start()).trim());
	}

	private UpdateQuery parseUpdate() throws DataAccessException
	{
		this.pos++;
		String[] n = qualifiedName();
		expectKeyword("SET");
		ExpressionList<Expression> columns = new ExpressionList<Expression>();
		do
		{
			// SET targets are plain column names. Each ColumnExpression carries its new value, and
			// the list travels in the TableReference.
			ColumnExpression c = new ColumnExpression(null, identifier(), null);
			expectSymbol("=");
			c.setValue(parseExpression());
			columns.add(c);
		}
		while (acceptSymbol(","));
		Condition where = acceptKeyword("WHERE") ? parseCondition() : null;
		return new UpdateQuery(new TableReference(n[0], n[1], n[2], null, null, null, null, null, columns, null), where);
	}

	private UpsertQuery parseUpsert() throws DataAccessException
	{
		this.pos++;
		expectKeyword("INTO");
		String[] n = qualifiedName();
		ExpressionList<Expression> columns = new ExpressionList<Expression>();
		if (acceptSymbol("("))
		{
			do
			{
				columns.add(new ColumnExpression(null, identifier(), null));
			}
			while (acceptSymbol(","));
			expectSymbol(")");
		}
		QueryStatement source = null;
		if (acceptKeyword("VALUES"))
		{
			expectSymbol("(");
			int i = 0;
			do
			{
				Expression v = parseExpression();
				// Values pair with the listed columns by position, and the counts must match in
				// both directions. Without a column list, the first value already exceeds the
				// column count.
				if (i >= columns.size())
					throw error("Malformed SQL statement: UPSERT has more values than columns.");
				((ColumnExpression)columns.get(i++)).setValue(v);
			}
			while (acceptSymbol(","));
			expectSymbol(")");
			if (i != columns.size())
				throw error("Malformed SQL statement: UPSERT has fewer values than columns.");
		}
		else if (isKeyword("SELECT") || isSymbol("("))
			source = parseQuery();
		else
			throw expected("VALUES or SELECT");
		return new UpsertQuery(new TableReference(n[0], n[1], n[2], null, null, null, null, null, columns, null), source);
	}

	private AlterTableStatement parseAlterTable() throws DataAccessException
	{
		// Steps over ALTER TABLE.
		this.pos += 2;
		String[] n = qualifiedName();
		TableReference table = new TableReference(n[0], n[1], n[2], null);
		List<AlterTableAction> actions = new ArrayList<AlterTableAction>();
		do
		{
			if (acceptKeyword("ADD"))
			{
				// ADD [CONSTRAINT name] CHECK (condition); the constraint name may be left out.
				if (isKeyword("CONSTRAINT") || isKeyword("CHECK"))
				{
					String name = acceptKeyword("CONSTRAINT") ? identifier() : null;
					expectKeyword("CHECK");
					expectSymbol("(");
					CheckRuleWrapper check = new CheckRuleWrapper(parseCondition());
					check.name = name;
					expectSymbol(")");
					actions.add(new AddConstraintStatement(table, check));
					continue;
				}
				boolean columnKeyword = acceptKeyword("COLUMN");
				boolean ifNotExists = false;
				if (isKeyword("IF"))
				{
					this.pos++;
					expectKeyword("NOT");
					expectKeyword("EXISTS");
					ifNotExists = true;
				}
				ExpressionList<ColumnSpec> columns = new ExpressionList<ColumnSpec>();
				do
				{
					// A column definition is a name followed by a type name, optionally with
					// (size[, scale]). A NULL or NOT NULL after it is accepted and not stored.
					ColumnSpec c = new ColumnSpec(identifier(), identifier());
					if (acceptSymbol("("))
					{
						c.columnSize = Integer.parseInt(takeText());
						if (acceptSymbol(","))
							c.scale = Integer.parseInt(takeText());
						expectSymbol(")");
					}
					if (acceptKeyword("NOT"))
						expectKeyword("NULL");
					else
						acceptKeyword("NULL");
					columns.add(c);
				}
				while (isSymbol(",") && !isKeywordAt(1, "ADD") && !isKeywordAt(1, "DROP") && acceptSymbol(","));
				actions.add(new AddColumnAction(columns, ifNotExists, columnKeyword));
			}
			else if (acceptKeyword("DROP"))
			{
				// DROP supports only CONSTRAINT name.
				expectKeyword("CONSTRAINT");
				String[] c = qualifiedName();
				actions.add(new DropConstraintStatement(new TableReference(c[0], c[1], c[2], null)));
			}
			else
				throw expected("ADD or DROP");
		}
		while (acceptSymbol(","));
		return new AlterTableStatement(table, actions);
	}

	/** A query: SELECT terms joined by set operators, then ORDER BY / LIMIT / OFFSET. */
	QueryStatement parseQuery() throws DataAccessException
	{
		int begin = start();
		QueryStatement q = parseQueryTerm();
		while (isKeyword("UNION") || isKeyword("INTERSECT") || isKeyword("EXCEPT"))
		{
			String op = text().toUpperCase();
			this.pos++;
			boolean all = acceptKeyword("ALL");
			// UNION DISTINCT is read the same as a plain UNION.
			if (!all)
				acceptKeyword("DISTINCT");
			QueryStatement right = parseQueryTerm();
			// All set operators share one precedence and nest to the left: a UNION b EXCEPT c
			// becomes (a UNION b) EXCEPT c.
			q = new SetOperationStatement(q, op, all, right);
		}
		SqlNodeList<OrderByItem> order = parseOrderBy();
		SqlNode[] limit = parseLimit();
		// Trailing ORDER BY, LIMIT and OFFSET go onto a lone SELECT only when it has none of them
		// yet. (SELECT ... LIMIT 1) LIMIT 2 therefore reaches the error branch.
		if (q instanceof SelectQuery && ((SelectQuery)q).getOrderBy().isEmpty() && ((SelectQuery)q).getLimit() == null && ((SelectQuery)q).getOffsetNode() == null)
		{
			SelectQuery sq = (SelectQuery)q;
			sq.setOrderBy(order);
			sq.setLimit(limit[0]);
			// Marks a LIMIT written in the text, so SelectQuery.getClause can tell it from a limit
			// set from max-rows.
			sq.limitClause = limit[0] != null;
			sq.setOffset(limit[1]);
		}
		else if (q instanceof SetOperationStatement)
		{
			SetOperationStatement so = (SetOperationStatement)q;
			so.setOrderBy(order);
			so.setLimit(limit[0]);
			so.setOffset(limit[1]);
		}
		else if (!order.isEmpty() || limit[0] != null || limit[1] != null)
			throw expected("the end of the query");
		// For a lone SELECT this replaces the text set by parseSelect, so the text then includes
		// ORDER BY and LIMIT. Operands of a set operation keep their own text.
		q.sql = this.sql.substring(begin, start()).trim();
		return q;
	}

	private QueryStatement parseQueryTerm() throws DataAccessException
	{
		if (acceptSymbol("("))
		{
			QueryStatement q = parseQuery();
			expectSymbol(")");
			return q;
		}
		return parseSelect();
	}

	private SelectQuery parseSelect() throws DataAccessException
	{
		int begin = start();
		expectKeyword("SELECT");
		SelectQuery q = new SelectQuery(null);
		if (acceptKeyword("DISTINCT"))
			q.setDistinct(true);
		else
			acceptKeyword("ALL");
		// TOP n is stored like LIMIT n, with limitClause set.
		if (acceptKeyword("TOP"))
		{
			q.setLimit(parseLiteralOrParam());
			q.limitClause = true;
		}
		SqlNodeList<SelectItem> items = new SqlNodeList<SelectItem>();
		do
		{
			items.add(parseSelectItem());
		}
		while (acceptSymbol(","));
		q.setSelectItems(items);
		if (acceptKeyword("FROM"))
			q.setFrom(parseFrom());
		if (acceptKeyword("WHERE"))
			q.setWhere(parseCondition());
		if (acceptKeyword("GROUP"))
		{
			expectKeyword("BY");
			SqlNodeList g = new SqlNodeList();
			do
			{
				g.add(parseExpression());
			}
			while (acceptSymbol(","));
			q.setGroupBy(g, 0);
		}
		if (acceptKeyword("HAVING"))
			q.setHaving(parseCondition());
		// Covers SELECT through HAVING only, because ORDER BY and LIMIT are read later by
		// parseQuery.
		q.sql = this.sql.substring(begin, start()).trim();
		return q;
	}

	private SelectItem parseSelectItem() throws DataAccessException
	{
		if (acceptSymbol("*"))
			return new SelectColumn(new AllColumnsExpression(null), null);
		// Looks ahead for name . * so that t.* selects all columns of t. text() clamps, so looking
		// two tokens ahead near the end is harmless.
		if (isIdentifier() && this.tokens.get(this.pos + 1)[0] == SYMBOL && text(this.pos + 1).equals(".") && text(this.pos + 2).equals("*"))
		{
			String t = identifier();
			this.pos += 2;
			return new SelectColumn(new AllColumnsExpression(new TableReference(null, null, t, t)), null);
		}
		// The expression's tokens and source span are kept in parseNode. SelectLabeler later names
		// an entry without an alias from them, e.g. a + 1 spans from a to 1.
		int first = this.pos;
		Expression e = parseExpression();
		ExpressionNode node = new ExpressionNode();
		for (int i = first; i < this.pos; i++)
			node.addToken(new ParseToken(text(i), this.tokens.get(i)[1]));
		node.setSpan(this.sql, this.tokens.get(first)[1], this.tokens.get(this.pos - 1)[2]);
		String alias = null;
		// An alias may follow AS as a name or a string literal, or come bare, as in SELECT a b.
		if (acceptKeyword("AS"))
			alias = type() == STRING ? stringLiteral() : identifier();
		else if (isIdentifier())
			alias = identifier();
		// A scalar subquery becomes a SubqueryItem; every other expression becomes a SelectColumn.
		SelectItem item = e instanceof SubqueryExpression ? new SubqueryItem((SubqueryExpression)e, alias) : new SelectColumn(e, alias);
		item.parseNode = node;
		return item;
	}

	private String text(int index)
	{
		int[] t = this.tokens.get(Math.min(index, this.tokens.size() - 1));
		return this.sql.substring(t[1], t[2]);
	}

	private String stringLiteral()
	{
		String t = text();
		this.pos++;
		// Strips the quotes and collapses '' into ', so 'it''s' gives it's.
		return t.substring(1, t.length() - 1).replace("''", "'");
	}

	/** name, schema.name or catalog.schema.name as {catalog, schema, name}. */
	private String[] qualifiedName() throws DataAccessException
	{
		List<String> parts = new ArrayList<String>();
		parts.add(identifier());
		while (acceptSymbol("."))
			parts.add(identifier());
		if (parts.size() > 3)
			throw error("Malformed SQL statement: the name " + String.join(".", parts) + " has too many parts.");
		// Pads on the left: s.t gives {null, s, t} and t gives {null, null, t}.
		while (parts.size() < 3)
			parts.add(0, null);
		return parts.toArray(new String[3]);
	}

	private TableReference parseFrom() throws DataAccessException
	{
		TableReference first = parseTablePrimary();
		List<Object[]> joins = new ArrayList<Object[]>();
		while (true)
		{
			JoinType jt;
			// A comma between tables is a cross join.
			if (acceptSymbol(","))
				jt = JoinType.CROSS;
			else if (acceptKeyword("CROSS"))
			{
				expectKeyword("JOIN");
				jt = JoinType.CROSS;
			}
			else if (isKeyword("JOIN") || isKeyword("INNER") || isKeyword("LEFT") || isKeyword("RIGHT") || isKeyword("FULL"))
			{
				// JOIN and INNER JOIN both give INNER. LEFT, RIGHT and FULL map by their keyword
				// text, and OUTER is optional.
				jt = isKeyword("JOIN") || isKeyword("INNER") ? JoinType.INNER : JoinType.valueOf(text().toUpperCase());
				if (!isKeyword("JOIN"))
					this.pos++;
				acceptKeyword("OUTER");
				expectKeyword("JOIN");
			}
			else
				break;
			TableReference right = parseTablePrimary();
			Condition on = null;
			List<String> using = null;
			// Non-cross joins need ON or USING; cross joins take neither.
			if (jt != JoinType.CROSS && acceptKeyword("ON"))
				on = parseCondition();
			else if (jt != JoinType.CROSS && acceptKeyword("USING"))
			{
				using = new ArrayList<String>();
				expectSymbol("(");
				do
				{
					using.add(identifier());
				}
				while (acceptSymbol(","));
				expectSymbol(")");
			}
			else if (jt != JoinType.CROSS)
				throw expected("ON or USING");
			joins.add(new Object[] { jt, right, on, using });
		}
		// Build the chain from the end: each right table carries the join that follows it.
		Join next = null;
		// For FROM a JOIN b ON x JOIN c ON y, c gets no join and b carries the join to c. a then
		// carries the join to b, which is the chain SelectQuery.getJoins follows.
		for (int i = joins.size() - 1; i >= 0; i--)
		{
			Object[] j = joins.get(i);
			@SuppressWarnings("unchecked")
			List<String> using = (List<String>)j[3];
			next = new Join((JoinType)j[0], ((TableReference)j[1]).withJoin(next), (Condition)j[2], using, null);
		}
		return next == null ? first : first.withJoin(next);
	}

	private TableReference parseTablePrimary() throws DataAccessException
	{
		if (acceptSymbol("("))
		{
			// ( followed by SELECT or ( is a derived table; anything else is a parenthesised join
			// tree.
			if (isKeyword("SELECT") || isSymbol("("))
			{
				QueryStatement q = parseQuery();
				expectSymbol(")");
				// A set operation gets wrapped in SELECT * with body holding it, since
				// SubqueryTable takes a SelectQuery. SelectVisitor rewrites the body.
				if (!(q instanceof SelectQuery))
				{
					SelectQuery w = new SelectQuery(null);
					w.getSelectItems().add(new SelectColumn(new AllColumnsExpression(null), null));
					w.body = q;
					w.sql = q.sql;
					q = w;
				}
				String alias = parseAlias();
				// A derived table must have an alias.
				if (alias == null)
					throw error("Malformed SQL statement: a derived table needs an alias.");
				return new SubqueryTable((SelectQuery)q, alias, null);
			}
			TableReference nested = parseFrom();
			expectSymbol(")");
			String alias = parseAlias();
			// The nested join tree is kept under a TableReference whose name and alias are both
			// the alias, which may be null.
			return new TableReference(null, null, alias, alias, null, nested, null, null, null, null);
		}
		String[] n = qualifiedName();
		return new TableReference(n[0], n[1], n[2], parseAlias());
	}

	private String parseAlias() throws DataAccessException
	{
		if (acceptKeyword("AS"))
			return identifier();
		return isIdentifier() ? identifier() : null;
	}

	private SqlNodeList<OrderByItem> parseOrderBy() throws DataAccessException
	{
		SqlNodeList<OrderByItem> list = new SqlNodeList<OrderByItem>();
		if (!acceptKeyword("ORDER"))
			return list;
		expectKeyword("BY");
		do
		{
			Expression e = parseExpression();
			String collation = acceptKeyword("COLLATE") ? identifier() : null;
			// The direction defaults to ASC when neither word is written.
			SortDirection d = acceptKeyword("DESC") ? SortDirection.DESC : (acceptKeyword("ASC") ? SortDirection.ASC : SortDirection.ASC);
			NullOrdering no = NullOrdering.DEFAULT;
			if (acceptKeyword("NULLS"))
			{
				if (acceptKeyword("FIRST"))
					no = NullOrdering.FIRST;
				else
				{
					expectKeyword("LAST");
					no = NullOrdering.LAST;
				}
			}
			list.add(new OrderByItem(e, d, no, collation));
		}
		while (acceptSymbol(","));
		return list;
	}

	/** {limit, offset}; LIMIT n [OFFSET k], LIMIT k, n, OFFSET k [ROWS] [FETCH FIRST n ROWS ONLY]. */
	private SqlNode[] parseLimit() throws DataAccessException
	{
		SqlNode limit = null, offset = null;
		if (acceptKeyword("LIMIT"))
		{
			// LIMIT 10, 20 means offset 10 and limit 20. The first number moves over to offset.
			limit = parseLiteralOrParam();
			if (acceptSymbol(","))
			{
				offset = limit;
				limit = parseLiteralOrParam();
			}
		}
		// A later OFFSET overrides any offset taken from the LIMIT k, n form.
		if (acceptKeyword("OFFSET"))
		{
			offset = parseLiteralOrParam();
			if (!acceptKeyword("ROWS"))
				acceptKeyword("ROW");
		}
		// FETCH is read only when there was no LIMIT: OFFSET 5 ROWS FETCH NEXT 10 ROWS ONLY gives
		// offset 5 and limit 10.
		if (limit == null && acceptKeyword("FETCH"))
		{
			if (!acceptKeyword("FIRST"))
				expectKeyword("NEXT");
			limit = parseLiteralOrParam();
			if (!acceptKeyword("ROWS"))
				expectKeyword("ROW");
			expectKeyword("ONLY");
		}
		return new SqlNode[] { limit, offset };
	}

	private SqlNode parseLiteralOrParam() throws DataAccessException
	{
		// Only a number or a parameter is allowed, so LIMIT 1+1 is rejected.
		if (type() == NUMBER || type() == PARAM)
			return parsePrimary();
		throw expected("a number");
	}

	// ---- expressions

	Condition parseCondition() throws DataAccessException
	{
		int at = start();
		Expression e = parseExpression();
		// Conditions are typed. A bare value such as a column or an arithmetic expression is
		// rejected here.
		if (!(e instanceof Condition))
			throw error("Malformed SQL statement: expected a condition at position " + at + ".");
		return (Condition)e;
	}

	Expression parseExpression() throws DataAccessException
	{
		Expression left = parseAnd();
		// OR has the lowest precedence and nests to the left: a OR b OR c is (a OR b) OR c. Both
		// sides must be conditions.
		while (acceptKeyword("OR"))
			left = new LogicalExpression(asCondition(left), LogicalOperator.Or, asCondition(parseAnd()));
		return left;
	}

	private Condition asCondition(Expression e) throws DataAccessException
	{
		if (e instanceof Condition)
			return (Condition)e;
		throw error("Malformed SQL statement: " + e.toSql() + " is not a condition.");
	}

	private Expression parseAnd() throws DataAccessException
	{
		Expression left = parseNot();
		while (acceptKeyword("AND"))
			left = new LogicalExpression(asCondition(left), LogicalOperator.And, asCondition(parseNot()));
		return left;
	}

	private Expression parseNot() throws DataAccessException
	{
		// NOT binds tighter than AND and may repeat, as in NOT NOT a.
		if (acceptKeyword("NOT"))
			return new NotCondition(asCondition(parseNot()));
		return parsePredicate();
	}

	private Expression parsePredicate() throws DataAccessException
	{
		Expression left = parseAdditive();
		// Takes at most one comparison operator per predicate and then returns.
		if (type() == SYMBOL)
		{
			String t = text();
			ComparisonOperator op = null;
			switch (t)
			{
				case "=": op = ComparisonOperator.EQUAL; break;
				case "<>": case "!=": op = ComparisonOperator.NOT_EQUAL; break;
				case "<": op = ComparisonOperator.LESS; break;
				case "<=": op = ComparisonOperator.LESS_EQUAL; break;
				case ">": op = ComparisonOperator.GREATER; break;
				case ">=": op = ComparisonOperator.GREATER_EQUAL; break;
				default: break;
			}
			if (op != null)
			{
				this.pos++;
				return new ComparisonExpression(left, op, parseAdditive());
			}
		}
		if (acceptKeyword("IS"))
		{
			boolean not = acceptKeyword("NOT");
			expectKeyword("NULL");
			// IS [NOT] NULL is a comparison with a null right operand.
			return new ComparisonExpression(left, not ? ComparisonOperator.IS_NOT_NULL : ComparisonOperator.IS_NULL, null);
		}
		boolean not = false;
		// NOT here is consumed only when IN, LIKE or BETWEEN follows it.
		if (isKeyword("NOT") && (isKeywordAt(1, "IN") || isKeywordAt(1, "LIKE") || isKeywordAt(1, "BETWEEN")))
		{
			this.pos++;
			not = true;
		}
		if (acceptKeyword("LIKE"))
			return new ComparisonExpression(left, not ? ComparisonOperator.NOT_LIKE : ComparisonOperator.LIKE, parseAdditive());
		if (acceptKeyword("BETWEEN"))
		{
			// The bounds are read at the additive level, so the AND between them is not taken as a
			// logical AND.
			Expression lo = parseAdditive();
			expectKeyword("AND");
			Expression hi = parseAdditive();
			// x BETWEEN 1 AND 5 becomes x >= 1 AND x <= 5, with the same left node used in both
			// comparisons. NOT wraps the whole pair.
			Condition c = new LogicalExpression(new ComparisonExpression(left, ComparisonOperator.GREATER_EQUAL, lo), LogicalOperator.And, new ComparisonExpression(left, ComparisonOperator.LESS_EQUAL, hi));
			return not ? new NotCondition(c) : c;
		}
		if (acceptKeyword("IN"))
		{
			expectSymbol("(");
			SqlNode values;
			// IN (SELECT ...) takes a subquery; any other content is a list of values.
			if (isKeyword("SELECT"))
				values = new SubqueryExpression(parseQuery());
			else
			{
				List<SqlNode> items = new ArrayList<SqlNode>();
				do
				{
					items.add(parseAdditive());
				}
				while (acceptSymbol(","));
				values = new ValueListExpression(items);
			}
			expectSymbol(")");
			return new InExpression(left, not, values);
		}
		if (not)
			throw expected("IN, LIKE or BETWEEN");
		return left;
	}

	private Expression parseAdditive() throws DataAccessException
	{
		Expression left = parseMultiplicative();
		// || concatenation shares the precedence of + and -, left to right.
		while (isSymbol("+") || isSymbol("-") || isSymbol("||"))
		{
			String op = text();
			this.pos++;
			left = new ArithmeticExpression(left, op, parseMultiplicative());
		}
		return left;
	}

	private Expression parseMultiplicative() throws DataAccessException
	{
		Expression left = parseUnary();
		while (isSymbol("*") || isSymbol("/") || isSymbol("%"))
		{
			String op = text();
			this.pos++;
			left = new ArithmeticExpression(left, op, parseUnary());
		}
		return left;
	}

	private Expression parseUnary() throws DataAccessException
	{
		if (acceptSymbol("-"))
		{
			// A minus before a number literal folds into it, as in -5. Before anything else, -x
			// becomes 0 - x.
			if (type() == NUMBER)
				return number("-" + takeText());
			return new ArithmeticExpression(new TypedValue(DataType.NUMBER, "0"), "-", parseUnary());
		}
		// A unary plus is discarded.
		acceptSymbol("+");
		return parsePrimary();
	}

	private String takeText()
	{
		String t = text();
		this.pos++;
		return t;
	}

	private Expression number(String t) throws DataAccessException
	{
		try
		{
			// BigDecimal is used only to validate. The literal keeps its text, so 1.50 stays 1.50.
			new java.math.BigDecimal(t);
		}
		catch (NumberFormatException e)
		{
			throw error("Malformed SQL statement: " + t + " is not a number.");
		}
		return new TypedValue(DataType.NUMBER, t);
	}

	private Expression parsePrimary() throws DataAccessException
	{
		switch (type())
		{
			case NUMBER:
				return number(takeText());
			case STRING:
				return new TypedValue(DataType.STRING, stringLiteral());
			case PARAM:
			{
				String t = takeText();
				// ? takes the next number. A named parameter keeps its name with an @ prefix
				// whether it was written with @ or :, so :id becomes @id.
				return t.equals("?") ? new ParameterNode(++this.paramCount, null) : new ParameterNode(0, "@" + t.substring(1));
			}
			case SYMBOL:
				if (acceptSymbol("("))
				{
					Expression e;
					// A parenthesised SELECT is a scalar subquery; anything else is a grouped
					// expression.
					if (isKeyword("SELECT"))
						e = new SubqueryExpression(parseQuery());
					else
						e = parseExpression();
					expectSymbol(")");
					return e;
				}
				throw expected("an expression");
			case END:
				throw expected("an expression");
			default:
				break;
		}
		if (acceptKeyword("NULL"))
			return new TypedValue(DataType.NULL, null);
		if (isKeyword("TRUE") || isKeyword("FALSE"))
			return new TypedValue(new LiteralValue(java.sql.Types.BOOLEAN, Boolean.valueOf(takeText()), null));
		// CAST is special only when ( follows it; otherwise it is read as a name.
		if (isKeyword("CAST") && text(this.pos + 1).equals("("))
		{
			this.pos += 2;
			Expression value = parseExpression();
			expectKeyword("AS");
			List<Expression> castArgs = new ArrayList<Expression>();
			castArgs.add(value);
			// The type name becomes a string argument: CAST(x AS DECIMAL(10,2)) becomes CAST(x,
			// 'DECIMAL', 10, 2).
			castArgs.add(new TypedValue(DataType.STRING, identifier()));
			// CastFunction reads precision and scale as arguments 2 and 3.
			if (acceptSymbol("("))
			{
				do
				{
					castArgs.add(number(takeText()));
				}
				while (acceptSymbol(","));
				expectSymbol(")");
			}
			expectSymbol(")");
			return call("CAST", castArgs.toArray(new Expression[0]));
		}
		// A reserved word where an expression belongs is an error rather than a name.
		if (type() == IDENT && reserved(text()))
			throw expected("an expression");
		// A name: a column, a qualified column, or a function call.
		List<String> parts = new ArrayList<String>();
		parts.add(identifier());
		// Only a single-part name directly followed by ( is a function call.
		if (parts.size() == 1 && isSymbol("(") && type() != QUOTED)
		{
			this.pos++;
			ExpressionList<Expression> args = new ExpressionList<Expression>();
			if (acceptSymbol("*"))
				args.add(new AllColumnsExpression(null));
			else if (!isSymbol(")"))
			{
				// COUNT(DISTINCT a) gets the DISTINCT marker as its first argument. COUNT(*) gets
				// an AllColumnsExpression.
				if (acceptKeyword("DISTINCT"))
					args.add(Aggregates.DISTINCT);
				do
				{
					args.add(parseExpression());
				}
				while (acceptSymbol(","));
			}
			expectSymbol(")");
			// Function names are upper-cased, and ISNULL gets its own node type.
			String name = parts.get(0).toUpperCase();
			if (name.equals("ISNULL"))
				return new IsNullCall(new FunctionExpression(name, args), args);
			return new FunctionCall(new FunctionExpression(name, args), name, args);
		}
		while (acceptSymbol("."))
			parts.add(identifier());
		// A column may have up to four parts, catalog.schema.table.column. The qualifier is padded
		// on the left, and its table name doubles as its alias: t.c gives table t with alias t.
		if (parts.size() > 4)
			throw error("Malformed SQL statement: the column name " + String.join(".", parts) + " has too many parts.");
		String column = parts.remove(parts.size() - 1);
		TableReference qualifier = null;
		if (!parts.isEmpty())
		{
			while (parts.size() < 3)
				parts.add(0, null);
			qualifier = new TableReference(parts.get(0), parts.get(1), parts.get(2), parts.get(2));
		}
		return new ColumnExpression(qualifier, column, null);
	}

	private Expression call(String name, Expression... args)
	{
		ExpressionList<Expression> list = new ExpressionList<Expression>();
		for (Expression a : args)
			list.add(a);
		// Builds the same FunctionCall shape as a written call, for constructs such as CAST that
		// are desugared into calls.
		return new FunctionCall(new FunctionExpression(name, list), name, list);
	}
}
