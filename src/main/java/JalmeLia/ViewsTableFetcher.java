/*
 * Builds one row for each view in each schema of the catalog and wraps all the rows in a
 * RowListPlan. Each row is a property map in which only the schema and view name vary; the other
 * columns hold constants.
 */
package JalmeLia;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches rows from the views table.
 */
final class ViewsTableFetcher extends SystemTableFetcher {

  public ViewsTableFetcher(SystemTable table, ColumnSpec[] columnSpecs) throws Exception {
    super(table, columnSpecs);
  }

  @Override
  public QueryPlan fetchViewRows() throws Exception {
    List list = new ArrayList();

    SchemaEntry[] schemas = getCatalog().schemas;
    for (int index = 0; index < schemas.length; ++index) {
      ReportMetadata[] viewList = new ReportMetadata[0];
      // If listing the views of one schema fails, the error is logged when a logger is set and
      // that schema adds no rows, while the remaining schemas are still read.
      try {
        viewList = schemas[index].source.listViews(null, null, null);
      } catch (Exception e) {
        if (logger != null) {
          logger.log(0, logSource, StringUtils.stackTraceToString(e));
        }
      }
      for (int j = 0; j < viewList.length; ++j) {
        list.add(buildViewRow(schemas[index], viewList[j]));
      }
    }

    return new RowListPlan(context, list, columns);
  }

  /**
   * Only TABLE_SCHEMA and TABLE_NAME come from the inputs; VIEW_DEFINITION, DEFINER and
   * SECURITY_TYPE are always empty, and every view is reported as not updatable.
   */
  private AuthProperties buildViewRow(SchemaEntry schema, ReportMetadata view) throws DataAccessException {
    AuthProperties map = PropertiesFactory.create();
    map.put("TABLE_CATALOG", "def");
    map.put("TABLE_SCHEMA", schema.name);
    map.put("TABLE_NAME", view.getName());
    map.put("TABLE_TYPE", "VIEW");
    map.put("VIEW_DEFINITION", "");
    map.put("CHECK_OPTION", "NONE");
    map.put("IS_UPDATABLE", "NO");
    map.put("DEFINER", "");
    map.put("SECURITY_TYPE", "");
    map.put("CHARACTER_SET_CLIENT", "utf8");
    map.put("COLLATION_CONNECTION", "utf8_general_ci");
    return map;
  }
}
