/*
 * Holds QualifiedName items in a keyed collection and orders them by catalog, then schema, table
 * and column names, using compareStrings. Property lookups by name are matched case-insensitively
 * to one of those four parts.
 */
package JalmeLia;

public class TableIdentifierComparator extends KeyedCollection
{
  public TableIdentifierComparator()
  {
    super(new QualifiedName[0]);
  }

  public QualifiedName[] buildIndex() throws Exception
  {
    // Copies the current items into a new array.
    return (QualifiedName[]) this.items.toArray(new QualifiedName[this.items.size()]);
  }

  /**
   * Null sorts before any non-null value, and two nulls are equal. Otherwise the first part that
   * differs decides; for example, equal catalogs with schemas a and b take the schema comparison's
   * result.
   */
  public int compareIdentifiers(QualifiedName lVal, QualifiedName rVal)
  {
    if (lVal != null) {
      if (rVal != null) {
        int result = compareStrings(lVal.getCatalogName(), rVal.getCatalogName());
        if (result != 0)
          return result;
        result = compareStrings(lVal.getSchemaName(), rVal.getSchemaName());
        if (result != 0)
          return result;
        result = compareStrings(lVal.getTableName(), rVal.getTableName());
        if (result != 0)
          return result;
        return compareStrings(lVal.getColumnName(), rVal.getColumnName());
      }
      return 1;
    }
    if (rVal != null)
      return -1;
    return 0;
  }

  protected String getPartValue(QualifiedName item, String propName)
  {
    if (Utils.equalsIgnoreCase("CatalogName", propName)) {
      return item.getCatalogName();
    }
    if (Utils.equalsIgnoreCase("SchemaName", propName)) {
      return item.getSchemaName();
    }
    if (Utils.equalsIgnoreCase("TableName", propName)) {
      return item.getTableName();
    }
    if (Utils.equalsIgnoreCase("ColumnName", propName)) {
      return item.getColumnName();
    }

    // Any other property name falls back to the table name.
    return item.getTableName();
  }

  protected String getSortKey(QualifiedName item)
  {
    // Returns null for every item, so getKey also yields null.
    return null;
  }

  @Override
  protected String partValue(Object item, String propName)
  {
    return getPartValue((QualifiedName)item, propName);
  }

  @Override
  protected String sortKey(Object item) {
    return getSortKey((QualifiedName)item);
  }

  @Override
  protected String getKey(Object item) {
    return sortKey(item);
  }

  @Override
  protected String getKeyByExtra(Object item, String propName) {
    return partValue(item, propName);
  }

  @Override
  public int compare(Object lVal, Object rVal)
  {
    return compareIdentifiers((QualifiedName)lVal, (QualifiedName)rVal);
  }
}
