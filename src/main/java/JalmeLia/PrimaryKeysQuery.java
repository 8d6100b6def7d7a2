/*
 * Lists primary-key constraints for catalog metadata, producing one row named PRIMARY for each
 * table that has at least one primary-key column. The schema and table name filters apply only
 * when set. Table and column lookups that fail are logged and treated as empty, so they skip that
 * schema or table rather than ending the query.
 */
package JalmeLia;

import java.util.ArrayList;

final class PrimaryKeysQuery extends MetadataQuery {

	public PrimaryKeysQuery(SchemaList catalog, ColumnSpec[] columns) throws Exception {
		super(catalog, columns);
	}

	@Override
	public QueryPlan execute() throws Exception {
		ArrayList<RowData> ret = new ArrayList<RowData>();
		
		boolean filterSchema = true;
		if(Utils.isEmpty(schemaName))
		{
			filterSchema = false;
		}
		
		SchemaList selected = new SchemaList();
		if(filterSchema)
		{
			// An unknown schema name leaves the selection empty, giving an empty result.
			SchemaEntry schema = catalog.find(schemaName);
			if(schema != null)
			{
				selected.schemas.add(schema);
			}
		}
		else
		{
			selected = catalog;
		}
		
		boolean filterTable = true;
		if (Utils.isEmpty(tableName)) {
			filterTable = false;
		}
		
		ArrayList<String> tables= new ArrayList<String>();
		
		for (SchemaEntry schema : selected.schemas) {
			tables.clear();
			
			if (filterTable) {
				// A table name filter is used as given; if the table has no columns or does not
				// exist, no row is produced.
				tables.add(tableName);
			} else {
				TableInfo[] res = new TableInfo[0];
				try {
					res = schema.metadata.getTables(null, null, null);
				} catch (Exception e) {
					if (logger != null) {
						logger.log(0, logCategory,Utils.getMessage(e));
					}
				}
	
				for (TableInfo t : res) {
					tables.add(t.getName());
				}
			}

			for(String table : tables)
			{		
				ColumnSpec[] tableColumns = new ColumnSpec[0];
				try {
					tableColumns = schema.metadata.getColumns(null, null, table);
				} catch (Exception e) {
					if (logger != null) {
						logger.log(0, logCategory,Utils.getMessage(e));
					}
				}
	
				boolean hasPk = false;
				for (ColumnSpec column : tableColumns) {
					if (column.isPrimaryKey()) {
						hasPk=true;
						break;
					}
				}
				
				if(hasPk)
				{
					// One row per table however many key columns it has, since the loop above
					// stops at the first.
					RowData rec = RowFactory.create();
					rec.put("CONSTRAINT_SCHEMA", schema.name);
					rec.put("CONSTRAINT_NAME", "PRIMARY");
					rec.put("CONSTRAINT_TYPE", "PRIMARY KEY");
					rec.put("TABLE_SCHEMA", schema.name);
					rec.put("TABLE_NAME", table);
					ret.add(rec);
				}
			}
		}

		return new ListResult(source, ret, columns);
	}
}
