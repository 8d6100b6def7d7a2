package JalmeLia;

/**
 * UPDATE on a REST table: the SET columns must exist and be writable (read-only ones only with
 * AllowReadOnlyColumnsInUpdate); PatchRequest builds the request (a JSON patch, or the JSON body
 * of a PUT table), which is sent; the update count is the rows the request changes.
 */
class UpdateTask extends QueryParams
{
	@Override
	protected QueryPlan run() throws Exception
	{
		UpdateQuery u = (UpdateQuery) this.statement;
		ConnectionSettings settings = this.session.getSettings();
		TableInfo table = this.session.getEngine().findTable(u.getTable().getSchema(), u.getTable().getTableName());
		for (Expression e : u.getTable().getColumns())
		{
			ColumnSpec c = table.getColumn(e.getName());
			if (c == null)
				throw new DataAccessException("Update", "The table " + table.getName() + " has no column " + e.getName() + ".");
			if (c.isReadOnly() && !settings.getBoolean("AllowReadOnlyColumnsInUpdate", false))
				throw new DataAccessException("Update", "The column " + c.getName() + " of " + table.getName() + " is read-only.");
		}
		RequestContext ctx = new RequestContext(settings, null);
		ctx.setAttribute("table", table);
		u.setContext(ctx);
		PatchRequest patch = new PatchRequest();
		patch.prepare(settings, u, null);
		AuthProperties request = patch.getRequest();
		new MarketplaceHttpRequest().execute(settings, ctx, request);
		return new EmptyResultPlan(null, null).setRowCount(StringUtils.toInt(request.get("rowcount"), 0)).build();
	}
}
