/*
 * Rewrites qualified column references in SELECT queries so that a qualifier naming a table alias
 * points at the table reference collected for that alias. rewriteStatement keeps only queries,
 * recurses through both sides of set operations, and runs a SelectVisitor on each select. When the
 * select has a FROM clause, it builds one AliasMatcher from the collected aliases and the select
 * items. rewriteSelect then passes the select items, join ON conditions, WHERE, HAVING, GROUP BY
 * and ORDER BY through SqlTreeUtil.transform with that matcher. The matcher's clause field is
 * shared mutable state: each clause sets it, nested queries reuse the same matcher, and
 * rewriteSelect restores the caller's clause when it ends.
 */
package JalmeLia;

import java.util.List;

final class AliasReferenceRewriter extends QueryRewriter {
	private static final AliasCollectorOptions rewriteOptions = new DefaultAliasCollectorOptions(true);

	public AliasReferenceRewriter(QueryRewriter parent, List<Exception> errors) {
		super(parent, errors);
	}

	@Override
	public void rewriteStatement(SqlStatement statement, QueryContext context) throws Exception {
		// Don't rewrite for anything but select queries.
		if (!(statement instanceof QueryStatement)) {
			return;
		}
		
		// Recurse into set operations
		if (statement instanceof SetOperationStatement) {
			rewriteStatement(((SetOperationStatement) statement).getLeft(), context);
			rewriteStatement(((SetOperationStatement) statement).getRight(), context);
			return;
		}
		
		// Any query that is not a set operation must be a SelectStatement, or this cast throws.
		SelectStatement select = (SelectStatement) statement;
		// The visitor runs on every select, including ones without FROM that skip the alias step
		// below.
		select.accept(new SelectVisitor(this, errors, context));
		
		if (select.getFrom() == null) {
			return;
		}

		// Build the list of aliased references.
		SqlNodeList aliasedTables = AliasCollector.collectAliases(select, rewriteOptions);
		// The matcher's clause starts as NONE; the select items are used only for the alias check
		// in ORDER BY, GROUP BY and HAVING.
		AliasMatcher matcher = new AliasMatcher(aliasedTables, select.getSelectItems(), this, context);
		
		rewriteSelect(select, matcher, context);
	}
	
	/**
	 * Rewrites one select in place by replacing each clause with its transformed version.
	 * AliasMatcher.rewrite also calls it for nested query expressions, passing the same matcher.
	 */
	private void rewriteSelect(SelectStatement select, AliasMatcher matcher, QueryContext context) {
		// Saved so it can be restored at the end; otherwise a nested call would leave the matcher
		// in whatever clause it rewrote last.
		ClauseType outerClause = matcher.clause;
		// Rewrite subqueries in the select items
		SqlNodeList items = select.getSelectItems();
		SqlNodeList newItems = new SqlNodeList();
		
		for (int i = 0; i < items.size(); i++) {
			SelectItem item = (SelectItem) items.get(i);
			if (item instanceof SubqueryItem) {
				// The subquery reuses this matcher, so its columns are matched against the outer
				// query's aliases and select items.
				rewriteSelect((SelectStatement) ((SubqueryExpression) item.getExpression()).getSelect(), matcher, context);
				newItems.add(item);
			}
			else {
				// Update alias references
				newItems.add((SelectItem)SqlTreeUtil.transform(item, null, matcher));
			}
		}
		
		select.setSelectItems(newItems);
		
		// Rewrite ON conditions
		TableReference from = select.getFrom();
		TableReference right;
		
		// Walks the join chain, where each join's next join hangs off its right table. right is
		// assigned in the body before the update step reads it.
		for (Join join = from.getJoin(); join != null; join = right.getJoin()) {
			Condition onCondition = join.getCondition();
			
			right = join.getRightTable();
			// A nested table reference is wrapped in a throwaway select with an empty select list
			// so rewriteStatement can process it. A failure is recorded in errors, and the
			// remaining joins are still processed.
			if (right.isNested()) {
				SelectStatement subSelect = new SelectStatement(null);
				subSelect.setSelectItems(new SqlNodeList<SelectItem>());
				subSelect.setFrom(right.getNested());
				
				try {
					rewriteStatement(subSelect, context);
				}
				catch (Exception e) {
					errors.add(e);
				}
				
				// A new TableReference is built only if the rewrite swapped the nested FROM
				// object. It keeps the name, the alias and the onward join chain.
				if (right.getNested() != subSelect.getFrom()) {
					// Update join
					right = new TableReference(null, null, right.getTableName(), right.getAlias(), right.getJoin(), 
								subSelect.getFrom(), null, null, null, null);
				}
			}
			
			// The new join replaces the old one in the FROM tree and becomes the current join, so
			// the ON-condition replacement below can find it.
			if (right != join.getRightTable()) {
				// Update from clause
				Join newJoin = new Join(join.getJoinType(), right, join.getCondition(), join.getUsingColumns(), join.getJoinHint());
				from = SqlTreeUtil.replaceJoin(from, join, newJoin);
				join = newJoin;
			}
			
			Condition newCondition = (Condition) SqlTreeUtil.transform(onCondition, null, matcher);
			if (onCondition != newCondition) {
				from = SqlTreeUtil.replaceJoin(from, join, new Join(join.getJoinType(), join.getRightTable(), 
						newCondition, join.getUsingColumns(), join.getJoinHint()));
			}
		}
		
		select.setFrom(from);
		
		// Update alias references in the where clause
		if (select.getWhere() != null) {
			// WHERE is transformed with the caller's clause still set (NONE for a top-level
			// query), so select-item aliases do not block rewriting here.
			select.setWhere((Condition)SqlTreeUtil.transform(select.getWhere(), null, matcher));
		}
		
		if (select.getHaving() != null) {
			// withClause changes the shared matcher itself, and the setting stays for every later
			// transform and nested rewrite of this query.
			select.setHaving((Condition)SqlTreeUtil.transform(select.getHaving(), null, matcher.withClause(ClauseType.HAVING)));
		}
		
		// Update alias references in the group by clause
		SqlNodeList groupBy = select.getGroupBy();
		for (int i = 0; i < groupBy.size(); i++) {
			SqlExpression item = (SqlExpression) groupBy.get(i);
			SqlExpression newItem = SqlTreeUtil.transform(item, null, matcher.withClause(ClauseType.GROUPBY));
			if (newItem != item) {
				groupBy.set(i, newItem);
			}
		}
		
		select.setGroupBy(groupBy, select.getGroupByMode());

		// Update alias references in the order by clause
		SqlNodeList orderBy = select.getOrderBy();
		for (int i = 0; i < orderBy.size(); i++) {
			OrderByItem order = (OrderByItem) orderBy.get(i);
			SqlExpression expression = SqlTreeUtil.transform(order.getExpression(), null, matcher.withClause(ClauseType.ORDERBY));
			if (expression != order.getExpression()) {
				orderBy.set(i, new OrderByItem(expression, order.getDirection(), order.getNullOrdering(), order.getCollation()));
			}
		}
		
		select.setOrderBy(orderBy);
		// A nested query hands the shared matcher back in the clause its caller was rewriting.
		matcher.withClause(outerClause);
	}
	
	class AliasMatcher implements ExpressionTransformer {
		private final SqlNodeList<TableReference> aliasedTables;
		private final SqlNodeList<SelectItem> selectItems;
		private ClauseType clause = ClauseType.NONE;
		AliasReferenceRewriter owner;
		QueryContext context;
		
		public AliasMatcher(SqlNodeList<TableReference> aliasedTables, SqlNodeList<SelectItem> selectItems, AliasReferenceRewriter owner, QueryContext context) {
			this.aliasedTables = aliasedTables;
			this.selectItems = selectItems;
			this.owner = owner;
			this.context = context;
		}
		
		/**
		 * Changes this matcher itself and returns it, not a copy.
		 */
		public AliasMatcher withClause(ClauseType clause) {
			this.clause = clause;
			return this;
		}
		
		@Override
		public boolean isRewritable(SqlExpression expression, SqlExpression parent) {
			if (expression instanceof NestedQueryExpression) {
				return true;
			}
			
			if (!(expression instanceof ColumnReference && ((ColumnReference)expression).getTable() != null)) {
				return false;
			}
			
			// Only try to rewrite column references whose qualifier has no
			// catalog or schema part.
			TableReference qualifier = ((ColumnReference) expression).getTable();
			if (!(qualifier.getSchema() == null && qualifier.getCatalog() == null)) {
				return false;
			}
			
			// Example: with SELECT t.a AS total ... ORDER BY x.total, the column name total equals
			// the alias, so the reference is skipped. The match ignores case and the qualifier.
			if (clause == ClauseType.ORDERBY || clause == ClauseType.GROUPBY || clause == ClauseType.HAVING) {
				// In these clauses the reference is left alone if a select item
				// with a matching alias exists.
				ColumnReference ref = (ColumnReference) expression;
				
				boolean found = false;
				for (SelectItem item: selectItems) {
					if (item.hasAlias() && Utils.equalsIgnoreCase(item.getAlias(), ref.getColumnName())) {
						found = true;
						break;
					}
				}
				
				if (found) {
					return false;
				}
			}
			
			return true;
		}
		
		@Override
		public SqlExpression rewrite(SqlExpression expression, SqlExpression parent) {
			if (expression instanceof NestedQueryExpression) {
				owner.rewriteSelect((SelectStatement) ((NestedQueryExpression)expression).getQuery(), this, this.context);
				return expression;
			}
			
			ColumnReference ref = (ColumnReference) expression;
			
			TableReference match = null;
			
			// Find the aliased reference that matches the column's qualifier.
			for (TableReference table: aliasedTables) {
				// The first aliased table whose alias equals the qualifier's alias, ignoring case,
				// wins. With no match the reference is returned unchanged.
				if (Utils.equalsIgnoreCase(ref.getTable().getAlias(), table.getAlias())) {
					match = table;
					break;
				}
			}
			
			if (match == null) {
				return ref;
			}
			
			// Update the field
			if (ref.hasAlias()) {				
				// The builder copies the reference and swaps in the matched table; the column's
				// own alias is set again explicitly.
				return new ColumnReferenceBuilder().from(ref).withTable(match).withAlias(ref.getAlias()).build();
			}
			
			return new ColumnReferenceBuilder().from(ref).withTable(match).build();
		}
	}
}
