/*
 * Handles an UPSERT statement. prepare parses the target and builds a source query when the
 * statement has one, and validate adds a provider capability check on top of the inherited checks.
 * The target table and whether it exists are read through the statement's upsert clause.
 * useBulkUpsert picks the bulk path from the table's capabilities and the batch operation mode.
 */
package JalmeLia;

class UpsertStatement extends DmlStatement {
	@Override
	protected void prepare() throws Exception {
		this.parseTarget();
		if (this.hasSourceQuery()) {
			this.sourceQuery = this.buildSourceQuery();
		}
	}

	@Override
	protected void validate() throws Exception {
		super.validate();
		// The error is raised only when the upsert flag is set, the provider lacks UPSERT support
		// and an upsert clause exists; the inherited checks run first.
		if (this.upsert && !this.provider.supports(DataProvider.UPSERT) && this.statement.getUpsertClause() != null) {
			throw ExceptionFactory.create("UpsertStatement", "The provider does not allow the \"{0}\" operation.",
					new Object[] { "UPSERT" });
		}
	}

	@Override
	protected int execute(final QueryContext queryContext, final ResultWriter resultWriter) throws Exception {
		return 0;
	}

	@Override
	protected boolean useBulkUpsert() {
		// Bulk mode needs BULK_UPSERT among the table's capabilities and a batch operation mode
		// other than General, compared ignoring case.
		return StringUtils.containsToken(this.provider.getTableCapabilities(this.statement.getTableName()), "BULK_UPSERT")
				&& !StringUtils.equalsIgnoreCase("General", this.provider.getProperty(ConnectionProperty.BatchOperationMode));
	}

	@Override
	protected boolean hasTargetTable() {
		// A null statement, clause or target at any level gives false rather than an exception.
		return this.statement != null && this.statement.getUpsertClause() != null && this.statement.getUpsertClause().getTarget() != null;
	}

	@Override
	protected Table getTargetTable() {
		// Uses the same null checks as hasTargetTable, returning null where that method returns
		// false.
		return (this.statement == null || this.statement.getUpsertClause() == null || this.statement.getUpsertClause().getTarget() == null) ? null : this.statement.getUpsertClause().getTarget().getTable();
	}

	@Override
	protected String buildQuery(final ExpressionList<Expression> expressionList) throws Exception {
		return null;
	}

	@Override
	protected String buildInsertQuery(final ExpressionList<Expression> expressionList, final ColumnSpec[] columns) throws Exception {
		return null;
	}

	@Override
	protected String buildUpdateQuery(final ExpressionList<Expression> expressionList) throws Exception {
		return null;
	}
}
