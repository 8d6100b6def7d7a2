/*
 * Turns a parsed SQL command into a Hashtable of named string values for the request.
 * buildParameters resets the per-call state and maps the statement type to a command code,
 * collectParameters gathers the table's column values and then its WHERE criteria, addColumnValue
 * resolves each column's parameter name and formats its value by the column's SQL type, and
 * putParameter stores it, collecting repeated names into a List when allowed. Table metadata is
 * fetched lazily into tableCache on first use and kept for the life of the instance, across later
 * buildParameters calls.
 */
package JalmeLia;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ParameterExtractor
{
   private ConnectionSettings connection;
   private SqlStatement statement;
   /**
    * Numbers the mapped parameter names; reset to 1 at the start of each buildParameters call.
    */
   private int paramCounter;
   private Hashtable parameters = new Hashtable();
   /**
    * Metadata keyed by table name, loaded once by getTableCache and never reset.
    */
   private Hashtable<String, TableMetadata> tableCache;
   /**
    * When set, addColumnValue skips any column whose metadata has no "info:value" property.
    */
   private boolean skipEmptyValues = false;

   public ParameterExtractor(ConnectionSettings connection) {
      this.connection = connection;
   }

   public void setSkipEmptyValues(boolean skipEmptyValues) {
      this.skipEmptyValues = skipEmptyValues;
   }

   /**
    * Command type 4 or an empty statement returns an empty table. Command codes: 1 insert or
    * upsert, 2 update, 3 delete, 4 getdeleted, and 0 for anything else, which adds criteria values
    * but no column values.
    */
   public Hashtable buildParameters(SqlCommand command, ParameterList criteriaValues) throws Exception {
      statement = command.getStatement();
      paramCounter = 1;
      parameters = new Hashtable();
      int cmdType = 0;
      if(command.getCommandType() != 4 && !statement.isEmpty()) {
         // An unparsed statement is rejected when the command does not allow it, or whenever SQL
         // parsing is enabled.
         if(statement.getType() == StatementType.UNPARSED
                 && (!HttpRequestFactory.allowsUnparsed(connection, command) || ProviderInfo.INSTANCE.isEnabled(Capability.ParseSql, true))) {
            throw ExceptionFactory.create("ConnectionException", "Invalid statement for the command type specified.", new Object[0]);
         } else if(statement.getType() == StatementType.UPDATE) {
            cmdType = 2;
         } else if(statement.getType() == StatementType.INSERT || statement.getType() == StatementType.UPSERT) {
            cmdType = 1;
         } else if(statement.getType() == StatementType.DELETE) {
            cmdType = 3;
         } else if(statement.getType() == StatementType.GETDELETED) {
            cmdType = 4;
         }

         if(statement.getTable() != null) {
            collectParameters(parameters, statement.getTable(), criteriaValues, cmdType);
         }
      }
      return parameters;
   }

   private void collectParameters(Hashtable params, TableReference table, ParameterList criteriaValues, int cmdType) throws Exception {
      // Tables backed by an API call, a join or a subquery contribute no parameters at all.
      boolean isAPICallOrJoin = (((table instanceof ApiCallTable) && ((ApiCallTable)table).getCall() != null) ||
              ((table instanceof JoinedTable) && ((JoinedTable)table).getJoin() != null) ||
              ((table instanceof SubqueryTable) && ((SubqueryTable)table).getSubquery() != null));
      if(!isAPICallOrJoin) {
         // Add updated fields
         if(table.getColumns() != null && cmdType != 0) {
            TableMetadata t = null;
            for(Expression value : table.getColumns()) {
               // For updates without a flexible schema, table metadata is fetched once on the
               // first column and every column is checked before its value is added, so a missing
               // or read-only column throws.
               if(cmdType == 2 && !ProviderInfo.INSTANCE.isEnabled(Capability.FlexibleSchema, false)) {
                  if(t == null) {
                     QualifiedName tableName = table.getQualifiedName();
                     t = connection.getTable(tableName.getCatalog(), tableName.getSchema(), tableName.getName(), false, true);
                  }
                  checkColumnUpdatable(connection, value, t);
               }
               if(value instanceof ColumnExpression) {
                  // Column values pass canBeDuplicate true, so a column named twice is stored as a
                  // List of values.
                  addColumnValue(params, (ColumnExpression)value, null, criteriaValues, true);
               }
            }
         }
         // Add criteria fields
         if(table.getCriteria() != null) {
            // Loose evaluation collects every column comparison under any mix of AND and OR; the
            // strict path takes only equalities joined by AND.
            if(connection.getBoolean("EnableLooseCriteriaEvaluation", false)) {
               collectCriteria(params, table.getCriteria(), criteriaValues);
            } else {
               collectConjunctive(params, table.getCriteria(), criteriaValues);
            }
         }
      }
   }

   /**
    * Recurses through groups and both sides of any logical operator, taking comparisons of any
    * operator whose left side is a column.
    */
   private void collectCriteria(Hashtable params, SqlNode criteria, ParameterList criteriaValues) throws Exception {
      if(criteria instanceof GroupCondition) {
         collectCriteria(params, ((GroupCondition)criteria).getInner(), criteriaValues);
      }
      else if(criteria instanceof ComparisonCondition) {
         if(((ComparisonCondition)criteria).getLeft() instanceof ColumnExpression) {
            addColumnValue(params, (ColumnExpression)((ComparisonCondition)criteria).getLeft(), ((ComparisonCondition)criteria).getRight(),
                   criteriaValues, false);
         }
      } else if(criteria instanceof LogicalCondition) {
         collectCriteria(params, ((LogicalCondition)criteria).getLeft(), criteriaValues);
         collectCriteria(params, ((LogicalCondition)criteria).getRight(), criteriaValues);
      }
   }

   /**
    * Returns false as soon as a non-AND operator is met, after clearing the whole table, including
    * column values added earlier. Example: a = 1 AND (b = 2 OR c = 3) adds a, then clears it on
    * the OR, leaving nothing. Comparisons other than equality are skipped but still return true.
    */
   private boolean collectConjunctive(Hashtable params, SqlNode condition, ParameterList criteriaValues) throws Exception {
      if(condition instanceof ComparisonCondition) {
         ComparisonCondition comparison = (ComparisonCondition)condition;
         if(comparison.getOperator() == ComparisonOperator.EQUAL && comparison.getLeft() instanceof ColumnExpression) {
            addColumnValue(params, (ColumnExpression)((ComparisonCondition)condition).getLeft(), ((ComparisonCondition)condition).getRight(),
                   criteriaValues, false);
         }
      } else if(condition instanceof GroupCondition) {
         return collectConjunctive(params, ((GroupCondition)condition).getInner(), criteriaValues);
      } else if(condition instanceof LogicalCondition) {
         LogicalCondition comparison = (LogicalCondition)condition;
         if(comparison.getOperator() != LogicalOperator.And) {
            params.clear();
            return false;
         }
         if(!collectConjunctive(params, comparison.getLeft(), criteriaValues)) {
            return false;
         }
         if(!collectConjunctive(params, comparison.getRight(), criteriaValues)) {
            return false;
         }
      }
      return true;
   }

   /**
    * rightSide is null for column values and the compared expression for criteria.
    */
   private void addColumnValue(Hashtable params, ColumnExpression expression, SqlNode rightSide,
                               ParameterList criteriaValues, boolean canBeDuplicate)
           throws Exception {
      // The statement's table name is lowercased for both the internal-name lookup and the cache
      // lookup below.
      String tableName = statement.getTable().getName().toLowerCase();
      String columnName = expression.getName();
      if(rightSide == null) {
         // Column values carry their own value expression, which becomes the right side.
         rightSide = expression.getValue();
      }
      String name = columnName;
      // With internal names, the column is looked up with any '#' suffix stripped, and an absent
      // or empty internal name falls back to the column name.
      if(ProviderInfo.INSTANCE.hasCapability(Capability.UseInternalName)) {
         TableMetadata t = connection.getTable(null, null, tableName, false, true);
         String cname = stripHashSuffix(columnName);
         if(t.hasColumn(cname)) {
            name = t.getColumnProperty(cname, "internalcolumnname");
         }
         if(name == null || name.length() <= 0) {
            name = columnName;
         }
      }
      ValueConverter formatter = connection.getFormatter();
      ValueConverter parser = connection.getParser();
      String myValue = null;
      TableMetadata t = null;

      if(expression.getTable() != null) {
         // A column qualified with a table is looked up under that table's name; otherwise under
         // the lowercased statement table.
         t = getTableCache().get(expression.getTable().getName());
      } else {
         t = getTableCache().get(tableName);
      }

      // A column missing from metadata falls back to a default VARCHAR ColumnInfo of length 2000.
      ColumnInfo c = new ColumnInfo(expression.getName(), Types.VARCHAR, 2000);
      if(t != null && t.hasColumn(expression.getName())) {
         c = t.getColumn(expression.getName());
      }

      if(skipEmptyValues && Utils.isNullOrEmpty(c.getProperty("info:value"))) {
          return;
      }

      // A bound parameter adds nothing when it is not found, its value is null, or the raw column
      // name is already a key in the table.
      if(ParameterHelper.isParameter(rightSide)) {
         Parameter value = lookupValue(criteriaValues, ((ValueNode)rightSide).getParameterName());
         if(value != null) {
            if(value.getValue() != null && !params.containsKey(columnName)) {
               if(value.getValue() instanceof String) {
                  // String values for decimal, double, float, timestamp and date columns are
                  // parsed and re-formatted into the connection's format; other strings pass
                  // through unchanged and non-strings are formatted directly.
                  if(Types.DECIMAL == c.getSqlType() || Types.DOUBLE == c.getSqlType() || Types.FLOAT == c.getSqlType() || Types.TIMESTAMP == c.getSqlType() || Types.DATE == c.getSqlType()) {
                     myValue = formatter.format(parser.parse((String)value.getValue(), c.getSqlType(), c.getScale()));
                  } else {
                     myValue = (String)value.getValue();
                  }
               } else {
                  myValue = formatter.format(value.getValue());
               }
            }
         }
         if(myValue != null) {
            putParameter(params, name, myValue, canBeDuplicate);
         }
      } else if(rightSide instanceof ValueList) {
         StringBuilder result = new StringBuilder();
         for(SqlNode item : ((ValueList)rightSide).getItems()) {
            if(result.length() > 0) {
               result.append(",");
            }
            DataType type = DataType.UNKNOWN;
            myValue = "";
            if(ParameterHelper.isParameter(item)) {
               Parameter value = lookupValue(criteriaValues, ((ValueNode)item).getParameterName());
               if(value != null) {
                  if(value.getValue() != null && !params.containsKey(columnName)) {
                     // A parameter item takes its quoting type from the column's SQL type, not
                     // from the value.
                     type = HttpRequestFactory.toDataType(c.getSqlType());
                     if(value.getValue() instanceof String) {
                        if(Types.DECIMAL == c.getSqlType() || Types.DOUBLE == c.getSqlType() || Types.FLOAT == c.getSqlType() ||
                                Types.TIMESTAMP == c.getSqlType() || Types.DATE == c.getSqlType()) {
                           myValue = formatter.format(parser.parse((String)value.getValue(), c.getSqlType(), c.getScale()));
                        } else {
                           myValue = (String)value.getValue();
                        }
                     } else {
                        myValue = formatter.format(value.getValue());
                     }
                  }
               }
            } else {
               LiteralValue val = item.getLiteral();
               type = val.getType();
               myValue = val.getString("");
               // Numeric literals are parsed with the default converter and formatted with the
               // connection's formatter.
               if(DataType.NUMBER == type) {
                  myValue = formatter.format(ValueConverter.DEFAULT.parse(myValue, c.getSqlType(), c.getScale()));
               }
            }
            if(type == DataType.STRING || type == DataType.DATETIME) {
               result.append("'").append(myValue).append("'");
            } else {
               result.append(myValue);
            }
         }
         myValue = "(" + result.toString() + ")";
         putParameter(params, name, myValue, canBeDuplicate);
      } else if(rightSide instanceof ValueNode) {
         // A NULL literal adds nothing.
         LiteralValue value = rightSide == null ? null : rightSide.getLiteral();
         if(value != null && value.getType() != DataType.NULL) {
            if(Types.DECIMAL == c.getSqlType() || Types.DOUBLE == c.getSqlType() || Types.FLOAT == c.getSqlType()) {
               // Number literals are parsed with the default converter; other literals for numeric
               // columns go through the connection's parser.
               if(value.getType() == DataType.NUMBER) {
                  myValue = formatter.format(ValueConverter.DEFAULT.parse(value.getString(null),
                          c.getSqlType(), c.getScale()));
               } else {
                  myValue = formatter.format(parser.parse(value.getString(null),
                          c.getSqlType(), c.getScale()));
               }
            } else if(Types.TIMESTAMP == c.getSqlType() || Types.DATE == c.getSqlType()) {
               Object adjustedDate = value.getString(null);
               try {
                  adjustedDate = parser.parse((String)adjustedDate, c.getSqlType(),
                          c.getScale());
               } catch (DataAccessException e) {
                  if(!connection.supports(Capability.SupportsDateLiterals, false)) {
                     throw e;
                  }
               }
               myValue = formatter.format(adjustedDate);
            } else {
               myValue = value.getString(null);
            }
            if(myValue != null) {
               putParameter(params, name, myValue, canBeDuplicate);
            }
         }
      }
   }

   /**
    * A failed metadata fetch is swallowed and leaves an empty table, so later lookups fall back to
    * the default VARCHAR column.
    */
   private Hashtable<String, TableMetadata> getTableCache() {
      if(tableCache == null) {
         tableCache = new Hashtable<String, TableMetadata>();
         if(statement.getTable() != null) {
            try {
               tableCache = connection.getTables(statement.getTable());
            } catch(Exception ex) {
               // Ignore
            }
         }
      }
      return tableCache;
   }

   private static void checkColumnUpdatable(ConnectionSettings connection,
                                            Expression column, TableMetadata t) throws Exception {
      // Throws when the column is absent from the metadata, and for read-only columns unless
      // allowreadonlycolumnsinupdate is set.
      if(!t.hasColumn(column.getName())) {
         throw ExceptionFactory.create("ColumnDoesNotExistException",
                 "The column [{0}] does not exist", new Object[]{column.getName()});
      }
      if(!connection.getBoolean("allowreadonlycolumnsinupdate", false)) {
         if(t.isReadOnly(column.getName())) {
            throw ExceptionFactory.create( "ReadOnlyException",
                    "Column [{0}] could not be updated. This column is read-only.",
                    new Object[]{column.getName()});
         }
      }
   }

   private static Parameter lookupValue(ParameterList criteriaValues, String alias) {
      return HttpRequestFactory.findParameter(criteriaValues, alias);
   }

   /**
    * Cuts the name at the first '#', e.g. "Name#2" gives "Name"; when nothing precedes the '#',
    * every '#' becomes '_' instead, e.g. "#id" gives "_id".
    */
   private static String stripHashSuffix(String name) {
      if(name.contains("#")) {
         String tempName = name.substring(0, name.indexOf('#'));
         if(Utils.isNullOrEmpty(tempName)) {
            tempName = Utils.replace(name, "#", "_");
         }
         name = tempName;
      }
      return name;
   }

   /**
    * Puts a parameter value into the hashtable which will be used for querying.
    * If canBeDuplicate == true, then it will add as an array, otherwise it will
    * just place the value into the hashtable normally.
    * @param params The parameter hashtable.
    * @param name The name of the parameter.
    * @param value The value of the parameter.
    * @param canBeDuplicate Can the name be duplicated or not?
    */
   private void putParameter(Hashtable params, String name, String value,
                             boolean canBeDuplicate) {
      // Flexible-schema providers keep the full name, '#' suffix included.
      String paramName = ProviderInfo.INSTANCE.hasCapability(Capability.FlexibleSchema) ?
              name : stripHashSuffix(name);
      // With mapped input, the real name is stored under "map:mappedname" plus the counter and the
      // value under "mappedname" plus the counter, e.g. the first put gives map:mappedname1 = Name
      // and mappedname1 = value. The counter rises on every put, so mapped names never repeat.
      if(ProviderInfo.INSTANCE.hasCapability(Capability.UseMappedInput)) {
         params.put("map:mappedname"+paramCounter, paramName);
         paramName = "mappedname"+paramCounter++;
      }

      // Example: putting a = "1" then a = "2" with duplicates allowed leaves a List ["1","2"];
      // without it the second put replaces the first.
      if(params.containsKey(paramName) && canBeDuplicate) {
         Object existingValue = params.get(paramName);
         if(existingValue instanceof List) {
            ((List)existingValue).add(value);
         } else {
            String stringValue = (String)existingValue;
            params.remove(paramName);
            List list = new ArrayList();
            list.add(stringValue);
            list.add(value);
            params.put(paramName, list);
         }
      } else {
         params.put(paramName, value);
      }
   }
}
