/*
 * Answers the JDBC catalog queries from the session's schema list, building each result as
 * in-memory rows that the session wraps in a ResultSet. The private tables helper gathers the
 * matching tables of every configured schema, plus the fixed system tables. It then sorts them,
 * and getTables, getColumns and getPrimaryKeys each turn that list into rows of their own column
 * layout. Each public method that can fail rethrows the failure through
 * BaseStatement.toSQLException.
 */
package JalmeLia;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The catalog as DatabaseMetaData reports it: tables, columns, primary keys, schemas, catalogs
 * and table types. Tables are listed in the order TableIdentifierComparator gives them.
 */
public final class CatalogMetadata
{
	/**
	 * The tables listed under QueryExecutor.SYSTEM_SCHEMA; tableColumns finds their columns by
	 * running a query against them rather than from a schema file.
	 */
	private static final String[] SYSTEM_TABLES = { "TABLE_CONSTRAINTS", "VIEWS" };

	private CatalogMetadata()
	{
	}

	/**
	 * Parses "NAME[:type],..." into column specs, and a name without a type becomes a string
	 * column; for example "KEY_SEQ:short,PK_NAME" gives a short KEY_SEQ and a string PK_NAME.
	 */
	private static ColumnSpec[] columns(String spec)
	{
		String[] names = spec.split(",");
		ColumnSpec[] c = new ColumnSpec[names.length];
		for (int i = 0; i < names.length; i++)
		{
			String[] p = names[i].split(":");
			c[i] = new ColumnSpec(p[0], p.length > 1 ? p[1] : "string");
		}
		return c;
	}

	private static boolean matches(String pattern, String value)
	{
		// A null pattern or "%" matches every value, even null; any other pattern needs a non-null
		// value and is tested with SqlValues.like.
		return pattern == null || pattern.equals("%") || (value != null && SqlValues.like(value, pattern));
	}

	private static ResultSet result(SessionContext session, List<Object[]> rows, String spec) throws SQLException
	{
		return session.newResultSet(new ListResult(null, rows, columns(spec)));
	}

	/** The tables (and views, and system tables) matching the patterns, sorted by name parts. */
	private static List<TableInfo> tables(SessionContext session, String catalog, String schemaPattern, String tablePattern) throws Exception
	{
		List<TableInfo> found = new ArrayList<TableInfo>();
		// A non-empty catalog matches no table, since the tables belong to no catalog.
		if (!StringUtils.isEmpty(catalog))
			return found;
		// The qualified names are collected alongside found, so that once sorted they can be
		// mapped back to their TableInfo objects.
		TableIdentifierComparator order = new TableIdentifierComparator();
		for (SchemaEntry e : SchemaList.of(session.getSettings()).schemas)
		{
			if (!matches(schemaPattern, e.name))
				continue;
			for (TableInfo t : e.metadata.getTables(null, e.name, tablePattern))
			{
				order.add(new QualifiedName(null, e.name, t.getName(), null));
				found.add(t);
			}
		}
		if (matches(schemaPattern, QueryExecutor.SYSTEM_SCHEMA))
		{
			for (String name : SYSTEM_TABLES)
			{
				if (matches(tablePattern, name))
				{
					TableInfo t = new TableInfo(name);
					t.setSchema(QueryExecutor.SYSTEM_SCHEMA);
					t.setViewSql("");
					order.add(new QualifiedName(null, QueryExecutor.SYSTEM_SCHEMA, name, null));
					found.add(t);
				}
			}
		}
		// The sorted names are turned back into tables by exact table and schema name, which gives
		// the order the list is returned in.
		order.sort();
		List<TableInfo> sorted = new ArrayList<TableInfo>();
		for (QualifiedName q : order.buildIndex())
		{
			for (TableInfo t : found)
			{
				if (t.getName().equals(q.getTableName()) && t.getSchema().equals(q.getSchemaName()))
					sorted.add(t);
			}
		}
		return sorted;
	}

	private static String tableType(TableInfo t)
	{
		// The schema is tested before isView, so a system table reports SYSTEM TABLE whatever its
		// view SQL holds.
		if (QueryExecutor.SYSTEM_SCHEMA.equals(t.getSchema()))
			return "SYSTEM TABLE";
		return t.isView() ? "VIEW" : "TABLE";
	}

	public static ResultSet getTables(SessionContext session, String catalog, String schemaPattern, String tablePattern, String[] types) throws SQLException
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		try
		{
			for (TableInfo t : tables(session, catalog, schemaPattern, tablePattern))
			{
				String type = tableType(t);
				// A null types array keeps every table; otherwise the type must equal one entry
				// ignoring case, so {"view"} keeps only VIEW rows.
				if (types == null || java.util.Arrays.stream(types).anyMatch(type::equalsIgnoreCase))
					rows.add(new Object[] { null, t.getSchema(), t.getName(), type, t.getDescription(), null, null, null, null, null });
			}
		}
		catch (Exception e)
		{
			throw BaseStatement.toSQLException(e);
		}
		return result(session, rows, "TABLE_CAT,TABLE_SCHEM,TABLE_NAME,TABLE_TYPE,REMARKS,TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SELF_REFERENCING_COL_NAME,REF_GENERATION");
	}

	/** The columns of a table: those of its schema file, or those its query returns. */
	private static ColumnSpec[] tableColumns(SessionContext session, TableInfo t) throws Exception
	{
		if (!t.isView())
			return t.getColumns();
		// For a system table, WHERE 0 = 1 makes the query describe its columns without returning
		// rows; a view runs its own SQL instead.
		String sql = QueryExecutor.SYSTEM_SCHEMA.equals(t.getSchema()) ? "SELECT * FROM " + QueryExecutor.SYSTEM_SCHEMA + "." + t.getName() + " WHERE 0 = 1" : t.getViewSql();
		// The statement is parsed, cast to a query and run with an empty parameter list, and the
		// plan's columns are the view's columns.
		QueryPlan p = session.getEngine().runQuery((QueryStatement)SqlStatement.parse(sql), new RowContext(session.getEngine(), new ParameterList()));
		return p.getColumns();
	}

	public static ResultSet getColumns(SessionContext session, String catalog, String schemaPattern, String tablePattern, String columnPattern) throws SQLException
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		try
		{
			for (TableInfo t : tables(session, catalog, schemaPattern, tablePattern))
			{
				ColumnSpec[] cols = tableColumns(session, t);
				// The ordinal i + 1 counts every column of the table, so columns skipped by the
				// pattern still use up positions.
				for (int i = 0; i < cols.length; i++)
				{
					ColumnSpec c = cols[i];
					if (!matches(columnPattern, c.getLabel()))
						continue;
					// The metadata covers all of the table's columns, so getColumnTypeName(i + 1)
					// names column i in its 1-based position.
					BaseResultSetMetaData md = new BaseResultSetMetaData(session, cols, null);
					// The radix is fixed at 10, and the column size also fills CHAR_OCTET_LENGTH.
					rows.add(new Object[] { null, t.getSchema(), t.getName(), c.getLabel(), c.getDataType(), md.getColumnTypeName(i + 1), c.getColumnSize(), null, c.getScale(), 10,
						c.isNullable() ? DatabaseMetaData.columnNullable : DatabaseMetaData.columnNoNulls, c.getDescription(), null, null, null, c.getColumnSize(), i + 1, c.isNullable() ? "YES" : "NO", null, null, null, null, "NO", "NO" });
				}
			}
		}
		catch (Exception e)
		{
			throw BaseStatement.toSQLException(e);
		}
		return result(session, rows, "TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,DATA_TYPE:int,TYPE_NAME,COLUMN_SIZE:int,BUFFER_LENGTH:int,DECIMAL_DIGITS:int,NUM_PREC_RADIX:int,NULLABLE:int,REMARKS,COLUMN_DEF,SQL_DATA_TYPE:int,SQL_DATETIME_SUB:int,CHAR_OCTET_LENGTH:int,ORDINAL_POSITION:int,IS_NULLABLE,SCOPE_CATALOG,SCOPE_SCHEMA,SCOPE_TABLE,SOURCE_DATA_TYPE:short,IS_AUTOINCREMENT,IS_GENERATEDCOLUMN");
	}

	public static ResultSet getPrimaryKeys(SessionContext session, String catalog, String schema, String table) throws SQLException
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		try
		{
			for (TableInfo t : tables(session, catalog, schema, table))
			{
				// KEY_SEQ restarts at 1 for each table and counts key columns in column order, so
				// keys A and C of columns A, B, C get 1 and 2.
				int seq = 0;
				// A view contributes no key columns.
				for (ColumnSpec c : t.isView() ? new ColumnSpec[0] : t.getColumns())
				{
					if (c.isPrimaryKey())
						rows.add(new Object[] { null, t.getSchema(), t.getName(), c.getName(), ++seq, "PRIMARY" });
				}
			}
		}
		catch (Exception e)
		{
			throw BaseStatement.toSQLException(e);
		}
		return result(session, rows, "TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,KEY_SEQ:short,PK_NAME");
	}

	public static ResultSet getSchemas(SessionContext session, String catalog, String schemaPattern) throws SQLException
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		try
		{
			List<String> names = new ArrayList<String>();
			for (SchemaEntry e : SchemaList.of(session.getSettings()).schemas)
				names.add(e.name);
			// The system schema is always listed, and the case-insensitive sort places it among
			// the configured schemas.
			names.add(QueryExecutor.SYSTEM_SCHEMA);
			names.sort(String.CASE_INSENSITIVE_ORDER);
			for (String n : names)
			{
				// A non-empty catalog filters out every schema, and each row holds the schema with
				// a null catalog.
				if (StringUtils.isEmpty(catalog) && matches(schemaPattern, n))
					rows.add(new Object[] { n, null });
			}
		}
		catch (Exception e)
		{
			throw BaseStatement.toSQLException(e);
		}
		return result(session, rows, "TABLE_SCHEM,TABLE_CATALOG");
	}

	/** The catalogs: the connection's catalog is checked, and no catalog is listed. */
	public static ResultSet getCatalogs(SessionContext session) throws SQLException
	{
		try
		{
			// CatalogTask produces the rows, described by a single TABLE_CAT column.
			return session.newResultSet(new CatalogTask().run(session, columns("TABLE_CAT")));
		}
		catch (Exception e)
		{
			throw BaseStatement.toSQLException(e);
		}
	}

	public static ResultSet getTableTypes(SessionContext session) throws SQLException
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		// The three types are listed in alphabetical order.
		rows.add(new Object[] { "SYSTEM TABLE" });
		rows.add(new Object[] { "TABLE" });
		rows.add(new Object[] { "VIEW" });
		return result(session, rows, "TABLE_TYPE");
	}
}
