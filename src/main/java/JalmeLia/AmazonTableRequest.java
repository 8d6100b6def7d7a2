/*
 * Turns a parsed SQL-style statement against one table into the parts of an HTTP request for two
 * API styles, "MarketPlace" and "SellingPartner", chosen by setApiType. prepare stores literal
 * column values in tempValues and sorts the selected columns into plain, aggregate or delimited
 * path maps. applyRequest then routes ORDER BY items and WHERE criteria into the inherited filters
 * table, converts filters into queryParams for the current operation, and builds the URL.
 * buildPostData and buildPatchBody turn filters or tempValues into JSON bodies, and aggregate
 * columns recurse through linked temp tables. The setters must run before applyRequest, because
 * the URL and parameters read resource, api type, test mode, marketplace id and operation.
 */
package JalmeLia;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class AmazonTableRequest extends TableRequestBase
{
  /**
   * Selected columns that are neither aggregate nor delimited, keyed by column name. Filled only
   * by registerColumn.
   */
  private Hashtable<String, ColumnSpec>  columns          = new Hashtable<String, ColumnSpec>();
  /**
   * Column name to node path for aggregate columns. Exposed through getAggregatePaths and
   * getSinglePaths.
   */
  private Hashtable<String, String>      aggregatePaths   = new Hashtable<String, String>();
  /**
   * Column name to node path for delimited columns. Exposed through getDelimitedPaths and
   * getMultiPaths.
   */
  private Hashtable<String, String>      delimitedPaths   = new Hashtable<String, String>();
  /**
   * Final request parameters, filled by applyOperationParams from filters, defaults and test-mode
   * constants. A later put with the same key replaces an earlier one.
   */
  private Hashtable<String, String>      queryParams      = new Hashtable<String, String>();
  /**
   * Operation name that drives applyOperationParams and parts of requiresPathParams. applyFilter
   * can replace it with a column's other:overrideaction.
   */
  private String                         operation;
  /**
   * Marketplace id used whenever no filter supplies one. It stays empty until setMarketplaceId is
   * called.
   */
  private String                         defaultMarketplaceId = "";
  private String                         baseUrl;
  private String                         apiType;
  private boolean                        testMode;
  private String                         resource;
  private String                         resourceName;
  private String                         region;
  private String                         apiVersion;
  /**
   * Result of the last applyRequest: false when some criteria or filters could not be turned into
   * request parameters.
   */
  private boolean                        valid            = true;
  /**
   * Holds the first non-empty other:genericName of a filtered column. getFullPath appends it after
   * the path.
   */
  private String                         querySuffix      = "";
  private String                         sellerId;
  private String                         pathOverride;
  /**
   * Recomputed by updateSubscriptionFlag on each non-MarketPlace buildUrl. Read through
   * isSubscribed and usesOAuth.
   */
  private boolean                        hasSubscription;
  /**
   * Literal column values from the statement, keyed by lower-cased column name. This lets
   * buildPatchBody look up "attributevalue" and "producttype" whatever case the column has.
   */
  private final Hashtable<String, ReportColumn> tempValues = new Hashtable<String, ReportColumn>();
  protected RequestContext requestContext;

  @Override
  public void prepare()
    throws DataAccessException
  {
    // Runs for every statement type, so INSERT values are captured too. Only SELECT, DELETE and
    // UPDATE register their columns.
    buildTempValues();
    if (this.statementType == StatementType.SELECT || this.statementType == StatementType.DELETE || this.statementType == StatementType.UPDATE)
    {
      loadColumns(this.columnExpressions);
    }
  }

  public void setRequestContext(RequestContext requestContext) {
    this.requestContext = requestContext;
  }

  /**
   * The caller must run prepare first, because buildUrl and the body builders read tempValues and
   * the registered columns.
   */
  public void applyRequest(QueryStatement request) throws DataAccessException
  {
    boolean ok = true;

    // The context is stored first because queryTempRows later reads it when aggregate columns pull
    // rows from temp tables.
    setRequestContext(request.getContext());
    // ORDER BY items go into filters before the criteria. A criterion that maps to the same filter
    // key therefore replaces the sort parameter.
    if (((request instanceof SelectStatement)) && (((SelectStatement)request).getOrderBy() != null)) {
      for (OrderByItem orderFilter : ((SelectStatement)request).getOrderBy()) {
        applyOrderFilter(orderFilter);
      }
    }
    if (request.getCriteria() != null) {
      ok = applyCriteria(request.getCriteria(), null, false);
    }

    // applyOperationParams is evaluated first, so it always runs and fills queryParams even when
    // some criteria were rejected.
    this.valid = (applyOperationParams() && ok);
    // Built last because the URL depends on the final filters, operation and any overrideaction
    // switch.
    this.url = buildUrl();
  }

  @Override
  public void loadColumns(ExpressionList<Expression> expressions) throws DataAccessException
  {
    // A star expression registers every table column. A named column registers just that column,
    // and any other expression kind is ignored.
    for (Expression e : expressions)
      try {
        if ((e instanceof AllColumnsExpression)) {
          ColumnSpec[] cols = this.table.getColumns();
          for (ColumnSpec spec : cols)
            registerColumn(spec);
        }
        else if ((e instanceof ColumnExpression))
          registerColumn(this.table.getColumn(e.getName()));
      }
      catch (Exception ex) {
        // Any failure during lookup or registration, such as an unknown column, is rethrown as
        // "not supported" with the original message.
        throw QueryErrors.notSupported("'{0}' is not supported by this table", ex.getMessage());
      }
  }

  /**
   * Evaluates the value attached to each column expression, as in INSERT or UPDATE SET lists. Each
   * non-null result is stored both through the base addValue and in tempValues.
   */
  protected void buildTempValues()
    throws DataAccessException
  {
    Operand holder = null;
    if (this.columnExpressions != null)
      for (Expression e : this.columnExpressions.getItems()) {
        holder = new Operand();
        // The loop stops at the first expression that has no value, so expressions after it are
        // not evaluated.
        if (e.getValue() == null)
        {
          break;
        }
        HttpRequestFactory.evaluate((TypedValue)e.getValue(), holder);

        // Only expressions that evaluate to a non-null value are kept. Null assignments leave no
        // entry in tempValues.
        if (holder.value != null) {
          ReportColumn rc = new ReportColumn();
          ColumnSpec spec = this.table.getColumn(e.getName());
          rc.setName(spec.getName());
          rc.setColumn(spec);
          rc.setValue(holder.value);

          addValue(rc);

          this.tempValues.put(rc.getName().toLowerCase(), rc);
        }
      }
  }

  /**
   * Works out the column's node path and files the column under exactly one map. Aggregate takes
   * precedence over delimited, and only plain columns reach columns.
   */
  private void registerColumn(ColumnSpec column)
    throws DataAccessException
  {
    String colName = column.getName();
    String path = Utils.defaultIfEmpty(column.getProperty("other:xPath"), "");
    // When the path is empty or ends with a slash, the column name is appended with underscores
    // turned into slashes. Example: column "Item_Price" with no xPath gives "Item/Price", and
    // xPath "root/" gives "root/Item/Price".
    if ((path.length() == 0) || (path.endsWith("/"))) {
      path = path + colName.replace("_", "/");
    }
    boolean isAggregate = Utils.toBoolean(column.getProperty("other:isaggregate"), false);
    boolean isDelimited = Utils.toBoolean(column.getProperty("other:isdelimited"), false);

    if (isAggregate)
      this.aggregatePaths.put(colName, path);
    else if (isDelimited)
      this.delimitedPaths.put(colName, path);
    else
      this.columns.put(colName, column);
  }

  /**
   * Turns one WHERE comparison into entries in filters, keyed by the request parameter name.
   * Returning false marks the comparison as not applied.
   */
  @Override
  public boolean applyFilter(Operator operator, Operand column, Operand value, boolean secondary)
    throws DataAccessException
  {
    // Columns not flagged filterable, or whose filter type does not accept this operator, are
    // rejected before anything is stored.
    if (!Utils.toBoolean(column.column.getProperty("other:filterable"), false)) {
      return false;
    }

    if (!supportsOperator(operator, column.column.getProperty("other:filtertype"))) {
      return false;
    }
    // Once set, querySuffix is kept: later filters on columns with a different genericName do not
    // change it.
    this.querySuffix = Utils.defaultIfEmpty(this.querySuffix, Utils.defaultIfEmpty(column.column.getProperty("other:genericName"), ""));
    boolean applied = true;
    ColumnSpec spec = column.column;
    // other:filtername may name two parameters separated by a comma, a lower and an upper bound,
    // as used by the DateTime branch.
    String name = Utils.defaultIfEmpty(spec.getProperty("other:filtername"), spec.getName());
    String filterType = spec.getProperty("other:filtertype");

    if (Utils.equalsIgnoreCase(filterType, "DateTime")) {
      // The value is parsed and converted to universal time before it is shifted and formatted.
      CalendarDate date = CalendarDate.parse(value.value).toUniversal();
      String[] tokens = Utils.split(name, ",");

      // A lower bound goes under the first name. BIGGER shifts the date by +1 and BIGGER_EQUAL by
      // -1 through CalendarDate.shift, and the result is always sent as an equality parameter.
      if ((operator.equals(Operator.BIGGER)) || (operator.equals(Operator.BIGGER_EQUAL)))
      {
        String paramName = tokens[0];
        int direction = operator.equals(Operator.BIGGER_EQUAL) ? -1 : 1;
        date.shift(direction);
        this.filters.put(paramName, new ReportColumn(paramName, date.format("yyyy-MM-dd'T'HH:mm:ssZ"), Operator.EQUAL, spec));
      }
      else if ((operator.equals(Operator.SMALLER)) || (operator.equals(Operator.SMALLER_EQUAL)))
      {
        // An upper bound goes under the second name, or under the whole filter name when there is
        // only one. SMALLER_EQUAL shifts by +1 and SMALLER by -1.
        String paramName = tokens.length > 1 ? tokens[1] : name;
        int direction = operator.equals(Operator.SMALLER_EQUAL) ? 1 : -1;
        date.shift(direction);
        this.filters.put(paramName, new ReportColumn(paramName, date.format("yyyy-MM-dd'T'HH:mm:ssZ"), Operator.EQUAL, spec));
      }
      else if (operator.equals(Operator.EQUAL)) {
        String paramName = tokens[0];
        this.filters.put(paramName, new ReportColumn(paramName, date.format("yyyy-MM-dd'T'HH:mm:ssZ"), Operator.EQUAL, spec));

        paramName = tokens.length > 1 ? tokens[1] : paramName;
        date.shift(1);
        this.filters.put(paramName, new ReportColumn(paramName, date.format("yyyy-MM-dd'T'HH:mm:ssZ"), Operator.EQUAL, spec));
      } else {
        applied = false;
      }

    }
    else if (Utils.equalsIgnoreCase(filterType, "List")) {
      // MarketPlace list parameters are numbered. EQUAL gives "name.1", and IN with values [a, b]
      // gives "name.1"=a and "name.2"=b, while each ReportColumn keeps the un-numbered name.
      if (Utils.equalsIgnoreCase(this.apiType, "MarketPlace")) {
        // Outside SELECT the entry is keyed by the column operand's value field, not by the filter
        // name.
        if (this.statementType != StatementType.SELECT)
          this.filters.put(column.value, new ReportColumn(column.value, value.value, Operator.EQUAL, spec));
        else if (operator.equals(Operator.EQUAL))
        {
          String colName = name + ".1";
          this.filters.put(colName, new ReportColumn(colName, value.value, Operator.EQUAL, spec));
        }
        else if (operator.equals(Operator.IN)) {
          int size = value.values.size();
          for (int i = 0; i < size; i++) {
            String paramName = name + "." + (i + 1);
            ReportColumn filterCol = new ReportColumn(name, value.values.get(i), Operator.EQUAL, spec);
            this.filters.put(paramName, filterCol);
          }
        }
      }
      else if (this.statementType != StatementType.SELECT)
        this.filters.put(column.value, new ReportColumn(column.value, value.value, Operator.EQUAL, spec));
      else {
        // The other API style sends one parameter: EQUAL uses the single value, and IN joins the
        // values with commas, so [a, b] becomes "a,b".
        this.filters.put(name, new ReportColumn(name, (operator == Operator.EQUAL) ? value.value : joinValues(value.values), Operator.EQUAL, spec));
      }
    }
    else if (Utils.equalsIgnoreCase(filterType, "SingleValue")) {
      this.filters.put(name, new ReportColumn(name, value.value, Operator.EQUAL, spec));
    } else {
      applied = false;
    }

    // A successful filter on a column with other:overrideaction switches the whole request to that
    // operation. This happens before applyOperationParams runs.
    if ((applied) && (!Utils.isEmpty(spec.getProperty("other:overrideaction")))) {
      this.operation = spec.getProperty("other:overrideaction");
    }
    return applied;
  }

  /**
   * Decides which operators each filter type accepts. An empty or unknown filter type accepts
   * none.
   */
  private boolean supportsOperator(Operator operator, String filterType)
  {
    Boolean ok = Boolean.valueOf(false);
    if (!Utils.isEmpty(filterType)) {
      if (Utils.equalsIgnoreCase(filterType, "DateTime"))
        ok = Boolean.valueOf((operator == Operator.EQUAL) || (operator == Operator.BIGGER) || (operator == Operator.BIGGER_EQUAL) || (operator == Operator.SMALLER_EQUAL) || (operator == Operator.SMALLER));
      else if (Utils.equalsIgnoreCase(filterType, "List"))
        ok = Boolean.valueOf((operator == Operator.EQUAL) || (operator == Operator.IN));
      else if (Utils.equalsIgnoreCase(filterType, "SingleValue")) {
        ok = Boolean.valueOf(operator == Operator.EQUAL);
      }
    }
    return ok.booleanValue();
  }

  /**
   * Converts filters into queryParams according to the current operation, adding defaults,
   * test-mode constants and required-filter checks. Returns false when some filters are dropped or
   * cannot all be sent, and applyRequest stores this in valid.
   */
  private boolean applyOperationParams() throws DataAccessException
  {
    boolean ok = true;
    // With no operation set there are no operation rules, and the request stays valid.
    if (this.operation == null) {
      return true;
    }
    String marketplaceId;
    if (this.operation.equals("GetOrder")) {
      if (this.testMode) {
        this.queryParams.put("amazonorderid", "TEST_CASE_200");
      } else {
        // Outside test mode only keys starting with the order-id prefix are sent. Any other filter
        // clears ok.
        Enumeration<String> en = this.filters.keys();
        while (en.hasMoreElements()) {
          String key = en.nextElement();
          if (key.startsWith("AmazonOrderId"))
            this.queryParams.put(key, this.filters.get(key).getValue());
          else
            ok = false; 
        }
      }
    }
    else if (this.operation.equals("ListMatchingProducts")) {
      // Identifier filters cannot be combined with a search query and raise an error. The lookup
      // of SearchTerms below expects that filter to exist.
      if ((this.filters.containsKey("IdType")) || (this.filters.containsKey("IdList.Id.1")))
        throw ErrorFactory.newError("AttributeBuilder", "The IDList and IDType cannot be paired with the Query.", new Object[0]);
      this.queryParams.put("Query", this.filters.get("SearchTerms").getValue());
      // A MarketplaceId filter wins over the default marketplace id.
      marketplaceId = this.filters.containsKey("MarketplaceId") ? this.filters.get("MarketplaceId").getValue() : this.defaultMarketplaceId;
      this.queryParams.put("MarketplaceId", marketplaceId);
    }
    else if (this.operation.equals("MatchingCatalogItems")) {
      if (this.testMode) {
        this.queryParams.clear();
        this.queryParams.put("MarketplaceId", "TEST_CASE_200");
        this.queryParams.put("MarketplaceASIN", "ASIN_200");
      }
      else {
        // Any of these identifier filters combined with MarketplaceASIN raises an error before the
        // parameters are set.
        if ((this.filters.containsKey("Query")) || (this.filters.containsKey("SellerSKU")) || (this.filters.containsKey("UPC")) || (this.filters.containsKey("EAN")) || (this.filters.containsKey("ISBN")) || (this.filters.containsKey("JAN"))) {
          throw ErrorFactory.newError("AttributeBuilder", "The given attribute(s) cannot be paired with MarketplaceASIN.", new Object[0]);
        }
        this.queryParams.put("MarketplaceASIN", this.filters.get("MarketplaceASIN").getValue());
        marketplaceId = this.filters.containsKey("MarketplaceId") ? this.filters.get("MarketplaceId").getValue() : this.defaultMarketplaceId;
        this.queryParams.put("MarketplaceId", marketplaceId);
      }
    }
    else if (this.operation.equals("GetMatchingProductForId")) {
      // Only identifier-list keys, IdType and MarketplaceId are forwarded. Any other filter clears
      // ok.
      Enumeration<String> en = this.filters.keys();
      while (en.hasMoreElements()) {
        String key = en.nextElement();
        if ((key.startsWith("IdList")) || (key.equals("IdType")) || (key.equals("MarketplaceId")))
          this.queryParams.put(key, this.filters.get(key).getValue());
        else {
          ok = false;
        }
      }
      if (!this.queryParams.containsKey("MarketplaceId"))
        this.queryParams.put("MarketplaceId", this.defaultMarketplaceId);
    }
    else if (this.operation.equals("ListMatchingCatalogItems")) {
      if (this.testMode) {
        this.queryParams.clear();
        this.queryParams.put("MarketplaceId", "TEST_CASE_200");
        this.queryParams.put("SellerSKU", "SKU_200");
      } else {
        marketplaceId = this.filters.containsKey("MarketplaceId") ? this.filters.get("MarketplaceId").getValue() : this.defaultMarketplaceId;
        this.queryParams.put("marketplaceIds", marketplaceId);
        if (this.filters.containsKey("PageSize")) {
          String pageSize = this.filters.get("PageSize").getValue();
          // The requested page size is capped at 20, so "50" is sent as "20". The PageSize filter
          // is then removed, so copyFilterParams does not also send the raw value.
          int firstSize = Utils.parseInt(pageSize, 10);
          this.queryParams.put("pageSize", Utils.toText(Math.min(firstSize, 20)));
          this.filters.remove("PageSize");
        }
        // Each identifier type found sets identifiersType and identifiers and is removed from
        // filters. When several are present, the last one in IDENTIFIER_TYPES order wins.
        for (String key : Constants.IDENTIFIER_TYPES) {
          if (this.filters.containsKey(key)) {
            this.queryParams.put("identifiersType", key);
            this.queryParams.put("identifiers", this.filters.get(key).getValue());
            this.filters.remove(key);
          }
        }
        copyFilterParams();
      }
    } else if (this.operation.equals("ListOrders")) {
      // The flags below decide which single lower bound is sent. A SellerOrderId search counts
      // only when no payment, status or channel filter is present. A BuyerEmail search counts only
      // when none of those, no LastUpdated bound and no SellerOrderId search is present.
      boolean hasUpdatedAfter = this.filters.containsKey("LastUpdatedAfter");
      boolean hasUpdatedBefore = this.filters.containsKey("LastUpdatedBefore");
      String updatedAfter = hasUpdatedAfter ? this.filters.get("LastUpdatedAfter").getValue() : "";
      String createdAfter = this.filters.containsKey("CreatedAfter") ? this.filters.get("CreatedAfter").getValue() : "";
      String createdBefore = this.filters.containsKey("CreatedBefore") ? this.filters.get("CreatedBefore").getValue() : "";
      boolean hasFulfillmentChannel = Utils.equalsIgnoreCase(this.apiType, "MarketPlace") ? this.filters.containsKey("FulfillmentChannel.Channel.1") : this.filters.containsKey("FulfillmentChannels");
      boolean hasPaymentMethod = Utils.equalsIgnoreCase(this.apiType, "MarketPlace") ? this.filters.containsKey("PaymentMethod.Method.1") : this.filters.containsKey("PaymentMethods");
      boolean hasStatus = Utils.equalsIgnoreCase(this.apiType, "MarketPlace") ? this.filters.containsKey("OrderStatus.Status.1") : this.filters.containsKey("OrderStatuses");
      boolean filterSellerOrderId = (this.filters.containsKey("SellerOrderId")) && (!hasPaymentMethod) && (!hasStatus) && (!hasFulfillmentChannel);
      boolean filterBuyerEmail = (this.filters.containsKey("BuyerEmail")) && (!hasFulfillmentChannel) && (!hasStatus) && (!hasPaymentMethod) && (!hasUpdatedAfter) && (!hasUpdatedBefore) && (!filterSellerOrderId);

      // For SellingPartner a SellerOrderId search without a CreatedAfter value is rejected.
      if ((filterSellerOrderId) && (Utils.isEmpty(createdAfter)) && (Utils.equalsIgnoreCase(this.apiType, "SellingPartner"))) {
        throw ErrorFactory.newError("AttributeBuilder", "The Orders table requires value for PurchaseDate when filtering with SellerOrderId.", new Object[0]);
      }

      boolean preferCreatedAfter = true;
      // parseDate returns null for empty strings, so each null below means the bound was not
      // given.
      CalendarDate createdAfterDate = parseDate(createdAfter);
      CalendarDate createdBeforeDate = parseDate(createdBefore);
      CalendarDate updatedAfterDate = parseDate(updatedAfter);

      // When both lower bounds are given, only one can be sent, so ok is cleared.
      if (createdAfterDate != null) {
        if (updatedAfterDate != null) {
          ok = false;
        }
        // LastUpdatedAfter is used instead of CreatedAfter when it is equal to or later than
        // CreatedAfter and no email or seller-order search is active. Otherwise CreatedAfter is
        // sent and the other bound is dropped.
        if ((!filterBuyerEmail) && (!filterSellerOrderId) && (updatedAfterDate != null) && (updatedAfterDate.getTimestamp().compareTo(createdAfterDate.getTimestamp()) >= 0)) {
          preferCreatedAfter = false;
          this.queryParams.put("LastUpdatedAfter", updatedAfter);
          this.filters.remove("CreatedAfter");
        }
        else {
          this.queryParams.put("CreatedAfter", createdAfter);
          this.filters.remove("LastUpdatedAfter");
        }
      }
      else if (updatedAfterDate != null) {
        preferCreatedAfter = false;
        this.queryParams.put("LastUpdatedAfter", updatedAfter);
      }
      else if (((!filterBuyerEmail) && (createdBeforeDate == null)) || (!Utils.equalsIgnoreCase(this.apiType, "SellingPartner"))) {
        if ((createdBeforeDate == null) || (Utils.equalsIgnoreCase(this.apiType, "MarketPlace"))) {
          applyDefaultValue("LastUpdateDate", "LastUpdatedAfter");
        }
      } else {
        applyDefaultValue("PurchaseDate", "CreatedAfter");
      }

      // When the created date drives the query, each search flag that is false removes its filter
      // and clears ok, whether or not the filter was given.
      if (preferCreatedAfter) {
        if (hasUpdatedBefore) {
          this.filters.remove("LastUpdatedBefore");
          ok = false;
        }
        if (!filterBuyerEmail) {
          this.filters.remove("BuyerEmail");
          ok = false;
        }
        if (!filterSellerOrderId) {
          this.filters.remove("SellerOrderId");
          ok = false;
        }

      }
      else
      {
        if (hasUpdatedBefore) {
          // An upper bound later than getRecentDate is clamped to it before it is formatted.
          CalendarDate updatedBefore = CalendarDate.parse(this.filters.get("LastUpdatedBefore").getValue());
          if (updatedBefore.compare(getRecentDate()) > 0) {
            updatedBefore = getRecentDate();
          }
          this.queryParams.put("LastUpdatedBefore", updatedBefore.format("yyyy-MM-dd'T'HH:mm:ssZ"));
        }
        // An updated-date query cannot also carry a created-before bound or an email or
        // seller-order search. Those filters are removed here and mark the result incomplete.
        if ((ok) && ((filterSellerOrderId) || (filterBuyerEmail) || (this.filters.containsKey("CreatedBefore"))))
        {
          ok = false;
        }
        this.filters.remove("CreatedBefore");
        this.filters.remove("SellerOrderId");
        this.filters.remove("BuyerEmail");

      }

      // Channel, payment and status lists are copied only for MarketPlace, index by index from .1
      // upward. The loop stops at the first missing index, so .1, .2, .4 sends only .1 and .2.
      if ((!preferCreatedAfter) || ((!filterBuyerEmail) && (!filterSellerOrderId))) {
        if (hasFulfillmentChannel) {
          if (Utils.equalsIgnoreCase(this.apiType, "MarketPlace")) {
            this.queryParams.put("FulfillmentChannel.Channel.1", this.filters.get("FulfillmentChannel.Channel.1").getValue());
            int i = 2;
            while (this.filters.containsKey("FulfillmentChannel.Channel." + i)) {
              this.queryParams.put("FulfillmentChannel.Channel." + i, this.filters.get("FulfillmentChannel.Channel." + i).getValue());
              i++;
            }
          }
        }
        if (hasPaymentMethod) {
          if (Utils.equalsIgnoreCase(this.apiType, "MarketPlace")) {
            this.queryParams.put("PaymentMethod.Method.1", this.filters.get("PaymentMethod.Method.1").getValue());
            int i = 2;
            while (this.filters.containsKey("PaymentMethod.Method." + i)) {
              this.queryParams.put("PaymentMethod.Method." + i, this.filters.get("PaymentMethod.Method." + i).getValue());
              i++;
            }
          }
        }
        if (hasStatus) {
          if (Utils.equalsIgnoreCase(this.apiType, "MarketPlace")) {
            this.queryParams.put("OrderStatus.Status.1", this.filters.get("OrderStatus.Status.1").getValue());
            int i = 2;
            while (this.filters.containsKey("OrderStatus.Status." + i)) {
              this.queryParams.put("OrderStatus.Status." + i, this.filters.get("OrderStatus.Status." + i).getValue());
              i++;
            }
          }
        }
      }

      // MarketPlace always sends at least MarketplaceId.Id.1, using the default marketplace id
      // when no such filter exists.
      if (Utils.equalsIgnoreCase(this.apiType, "MarketPlace")) {
        if (!this.filters.containsKey("MarketplaceId.Id.1")) {
          this.queryParams.put("MarketplaceId.Id.1", this.defaultMarketplaceId);
        } else {
          this.queryParams.put("MarketplaceId.Id.1", this.filters.get("MarketplaceId.Id.1").getValue());
          int i = 2;
          while (this.filters.containsKey("MarketplaceId.Id." + i)) {
            this.queryParams.put("MarketplaceId.Id." + i, this.filters.get("MarketplaceId.Id." + i).getValue());
            i++;
          }
        }
      }
      else if (this.testMode) {
        this.queryParams.clear();
        this.queryParams.put("CreatedAfter", "TEST_CASE_200");
        this.queryParams.put("MarketplaceIds", "ATVPDKIKX0DER");
      }
      else {
        if (!this.filters.containsKey("MarketplaceIds")) {
          this.queryParams.put("MarketplaceIds", this.defaultMarketplaceId);
        }

      }

      // Copies every filter still present. This is why the removals above decide which bounds and
      // searches reach the request.
      copyFilterParams();
    }
    else if (this.operation.equals("ListVendorOrders")) {
      // Every filter except PurchaseOrderNumber, compared ignoring case, is sent as a parameter.
      Enumeration<String> en = this.filters.keys();
      while (en.hasMoreElements()) {
        String key = en.nextElement();
        if (!Utils.equalsIgnoreCase("PurchaseOrderNumber", key))
          this.queryParams.put(key, this.filters.get(key).getValue());
      }
    }
    else
    {
      if (this.operation.equals("ListInventorySupply"))
      {
        if (Utils.equalsIgnoreCase(this.apiType, "MarketPlace")) {
          // If both a start date and a SKU list are given, only the start date is sent and ok is
          // cleared. If neither is given, the QueryStartDateTime column default is applied.
          if ((this.filters.containsKey("QueryStartDateTime")) || (this.filters.containsKey("SellerSkus.member.1")))
          {
            if (this.filters.containsKey("QueryStartDateTime")) {
              if (this.filters.containsKey("SellerSkus.member.1")) {
                this.queryParams.put("QueryStartDateTime", this.filters.get("QueryStartDateTime").getValue());
                ok = false;
              }
            }
          }
          else applyDefaultValues("QueryStartDateTime");
          // When ok was cleared, only MarketplaceId is copied instead of all filters.
          if (ok) {
            copyFilterParams();
          }
          else if (this.filters.containsKey("MarketplaceId"))
            this.queryParams.put("MarketplaceId", this.filters.get("MarketplaceId").getValue());
        }
        else
        {
          // For SellingPartner both granularity filters are required, and details is always set to
          // "true".
          if ((!this.filters.containsKey("granularityType")) || (!this.filters.containsKey("granularityId"))) {
            throw ErrorFactory.newError("AttributeBuilder", "Attributes 'GranularityType' and 'GranularityId' are required to query InventorySupply table.", new Object[0]);
          }
          if (!this.filters.containsKey("marketplaceIds")) {
            this.queryParams.put("marketplaceIds", this.defaultMarketplaceId);
          }
          this.queryParams.put("details", "true");
          copyFilterParams();
        }
      } else if (this.operation.equals("GetFeedSubmissionList")) {
        copyFilterParams();
        // Put after the copy, so MaxCount is always 100 even if a filter supplied it.
        this.queryParams.put("MaxCount", "100");
      }
      else if (this.operation.equals("ListFeeds")) {
        if (this.testMode) {
          this.queryParams.clear();
          this.queryParams.put("feedTypes", "POST_PRODUCT_DATA");
          this.queryParams.put("processingStatuses", "CANCELLED,DONE");
          this.queryParams.put("pageSize", "10");

        }
        else
        {
          // Outside test mode a feed-type filter is required. The marketplace falls back to the
          // default when no filter gives one.
          if (!this.filters.containsKey("feedTypes")) {
            throw ErrorFactory.newError("AttributeBuilder", "The Feeds table requires a value for FeedType.", new Object[0]);
          }

          if (!this.filters.containsKey("marketplaceIds")) {
            this.queryParams.put("marketplaceIds", this.defaultMarketplaceId);
          }
          copyFilterParams();
        }
      } else if (this.operation.equals("GetFeed")) {
        if (this.testMode) {
          this.queryParams.clear();
          this.queryParams.put("feedId", "feedId1");
        } else {
          copyFilterParams();
        }
      }
      else if (this.operation.equals("ListInboundShipments")) {
        if (Utils.equalsIgnoreCase(this.apiType, "MarketPlace")) {
          // Without shipment ids or statuses, the shipmentstatus column default is applied.
          if ((!this.filters.containsKey("ShipmentIdList.member.1")) && (!this.filters.containsKey("ShipmentStatusList.member.1")))
            applyDefaultValues("shipmentstatus");
          // When only one LastUpdated bound is given, the other is filled in: a missing lower
          // bound becomes a fixed epoch start, and a missing upper bound becomes getRecentDate.
          if ((this.filters.containsKey("LastUpdatedAfter")) || (this.filters.containsKey("LastUpdatedBefore")))
          {
            ColumnSpec dateColumn = this.table.getColumn("LastUpdatedDate");
            if (!this.filters.containsKey("LastUpdatedAfter")) {
              String updatedAfter = new CalendarDate(1970, 1, 1).format("yyyy-MM-dd'T'HH:mm:ssZ");
              this.filters.put("LastUpdatedAfter", new ReportColumn("LastUpdatedAfter", updatedAfter, Operator.EQUAL, dateColumn));
            }
            else if (!this.filters.containsKey("LastUpdatedBefore")) {
              String updatedBefore = getRecentDate().format("yyyy-MM-dd'T'HH:mm:ssZ");
              this.filters.put("LastUpdatedBefore", new ReportColumn("LastUpdatedBefore", updatedBefore, Operator.EQUAL, dateColumn));
            }
          }
        }
        else
        {
          if ((!this.filters.containsKey("ShipmentIdList")) && (!this.filters.containsKey("ShipmentStatusList"))) {
            applyDefaultValues("shipmentstatus");
          }

          // QueryType starts as SHIPMENT and becomes DATE_RANGE when a LastUpdated bound is
          // present. Both are put into filters, so copyFilterParams sends them.
          this.filters.put("QueryType", new ReportColumn("QueryType", "SHIPMENT", Operator.EQUAL, new ColumnSpec("QueryType", "")));
          if ((this.filters.containsKey("LastUpdatedAfter")) || (this.filters.containsKey("LastUpdatedBefore"))) {
            ColumnSpec dateColumn = this.table.getColumn("LastUpdatedDate");
            if (!this.filters.containsKey("LastUpdatedAfter")) {
              String updatedAfter = new CalendarDate(1970, 1, 1).format("yyyy-MM-dd'T'HH:mm:ssZ");
              this.filters.put("LastUpdatedAfter", new ReportColumn("LastUpdatedAfter", updatedAfter, Operator.EQUAL, dateColumn));
            }
            else if (!this.filters.containsKey("LastUpdatedBefore")) {
              String updatedBefore = getRecentDate().format("yyyy-MM-dd'T'HH:mm:ssZ");
              this.filters.put("LastUpdatedBefore", new ReportColumn("LastUpdatedBefore", updatedBefore, Operator.EQUAL, dateColumn));
            }
            this.filters.put("QueryType", new ReportColumn("QueryType", "DATE_RANGE", Operator.EQUAL, new ColumnSpec("QueryType", "")));
          }

          if (!this.filters.containsKey("MarketplaceId")) {
            this.queryParams.put("MarketplaceId", this.defaultMarketplaceId);
          }
        }
        copyFilterParams();
      }
      else if (this.operation.equals("ListInboundShipmentItems")) {
        // For MarketPlace the default date range goes only into filters. copyFilterParams is
        // called just in the other branch, in both test and normal mode.
        if (Utils.equalsIgnoreCase(this.apiType, "MarketPlace")) {
          if (!this.filters.containsKey("ShipmentId")) {
            applyDefaultValues("LastUpdatedDate");
          }
        } else {
          if (this.testMode) {
            this.queryParams.clear();
            this.queryParams.put("MarketplaceId", "ATVPDKIKX0DER");
            this.queryParams.put("QueryType", "SHIPMENT");
            this.queryParams.put("NextToken", "NextToken");
          } else {
            if ((!this.filters.containsKey("LastUpdatedAfter")) && (!this.filters.containsKey("LastUpdatedBefore"))) {
              applyDefaultValues("LastUpdatedDate");
            }
            else if ((this.filters.containsKey("LastUpdatedAfter")) || (this.filters.containsKey("LastUpdatedBefore"))) {
              ColumnSpec dateColumn = this.table.getColumn("LastUpdatedDate");
              if (!this.filters.containsKey("LastUpdatedAfter")) {
                String updatedAfter = new CalendarDate(1970, 1, 1).format("yyyy-MM-dd'T'HH:mm:ssZ");
                this.filters.put("LastUpdatedAfter", new ReportColumn("LastUpdatedAfter", updatedAfter, Operator.EQUAL, dateColumn));
              }
              else if (!this.filters.containsKey("LastUpdatedBefore")) {
                String updatedBefore = getRecentDate().format("yyyy-MM-dd'T'HH:mm:ssZ");
                this.filters.put("LastUpdatedBefore", new ReportColumn("LastUpdatedBefore", updatedBefore, Operator.EQUAL, dateColumn));
              }
            }
            // Outside test mode this path always sends QueryType DATE_RANGE. If no bound was
            // given, the LastUpdatedDate default fills both bounds.
            this.filters.put("QueryType", new ReportColumn("QueryType", "DATE_RANGE", Operator.EQUAL, new ColumnSpec("QueryType", "")));
            if (!this.filters.containsKey("MarketplaceId"))
              this.queryParams.put("MarketplaceId", this.defaultMarketplaceId);
          }
          copyFilterParams();
        }
      }
      else if ((this.operation.equals("GetReportList")) && (Utils.equalsIgnoreCase(this.apiType, "SellingPartner"))) {
        if (this.testMode) {
          this.queryParams.clear();
          this.queryParams.put("reportTypes", "FEE_DISCOUNTS_REPORT,GET_AFN_INVENTORY_DATA");
          this.queryParams.put("processingStatuses", "IN_QUEUE,IN_PROGRESS");
        } else {
          if (!this.filters.containsKey("reportTypes")) {
            throw ErrorFactory.newError("AttributeBuilder", "The ReportList table requires a value for ReportType.", new Object[0]);
          }

          this.queryParams.put("pageSize", "100");
          copyFilterParams();
        }
      }
      else if (this.operation.equals("GetReport")) {
        if (this.testMode) {
          this.queryParams.clear();
          this.queryParams.put("reportId", "ID323");
        } else {
          copyFilterParams();
        }
      }
      else if ((this.operation.equals("ListOrderItems")) && (this.testMode)) {
        this.queryParams.clear();
        this.queryParams.put("amazonorderid", "TEST_CASE_200");
      }
      else if (this.operation.startsWith("ListVendor"))
      {
        if (!this.filters.containsKey("PurchaseOrderNumber")) {
          if (!this.filters.containsKey("createdAfter")) {
            CalendarDate createdAfter = getRecentDate();
            createdAfter.addDays(-6);
            this.queryParams.put("createdAfter", createdAfter.format("yyyy-MM-dd'T'HH:mm:ssZ"));
          }
          if (!this.filters.containsKey("createdBefore")) {
            CalendarDate createdBefore = getRecentDate();
            this.queryParams.put("createdBefore", createdBefore.format("yyyy-MM-dd'T'HH:mm:ssZ"));
          }
        }
      }
      else if (this.operation.equals("ListPricing")) {
        if (!this.filters.containsKey("MarketplaceId")) {
          this.queryParams.put("MarketplaceId", this.defaultMarketplaceId);
        }
        if (!this.filters.containsKey("CustomerType")) {
          this.queryParams.put("CustomerType", "Consumer");
        }
        // Offer type defaults only on the ProductPricing table. This operation always reports
        // incomplete, because ok is cleared after copying.
        if ((this.tableName.equals("ProductPricing")) && (!this.filters.containsKey("OfferType"))) {
          this.queryParams.put("OfferType", "B2C");
        }
        copyFilterParams();
        ok = false;
      }
      else if (this.operation.equals("ListProductOffers")) {
        if (!this.filters.containsKey("MarketplaceId")) {
          this.queryParams.put("MarketplaceId", this.defaultMarketplaceId);
        }
        if (!this.filters.containsKey("CustomerType"))
          this.queryParams.put("CustomerType", "Consumer");
      }
      else if (this.operation.equals("listfulfillmentspreview")) {
        if (this.filters.containsKey("ShippingSpeedCategory")) {
          // Setting IN makes buildPostData split the value on commas into a JSON array.
          this.filters.get("ShippingSpeedCategory").setOperator(Operator.IN);
        }
        copyFilterParams();
      } else if (this.operation.equals("ListInboundItems")) {
        copyFilterParams();
        ok = false;
      } else if (Utils.contains(new String[] { "getShipping", "getShippingRates" }, this.operation)) {
        if (!this.filters.containsKey("ShippingBusinessId")) {
          this.queryParams.put("ShippingBusinessId", "AmazonShipping_UK");
        }
        copyFilterParams();
      } else if (!Utils.matchesAny(new String[] { "ListDestinations", "ListSubscriptions", "ListingsItems", "listfeatures", "listfulfillmentorderitems", "listfulfillmentorders", "listshipmentpreorders", "listinboundtransports", "getShippingDocuments" }, this.operation, true))
      {
        copyFilterParams();
      }
    }

    return ok;
  }

  /**
   * Applies a column's default, using the column name as the parameter name for date defaults.
   */
  public void applyDefaultValues(String name) throws DataAccessException
  {
    applyDefaultValue(name, "");
  }

  private void applyDefaultValue(String name, String paramName) throws DataAccessException
  {
    ColumnSpec spec = this.table.getColumn(name);
    // Nothing happens unless the column sets other:usedefaultvalues. The defaults come from the
    // column's other:values property.
    if (Utils.toBoolean(spec.getProperty("other:usedefaultvalues"), false)) {
      String defaultValue = Utils.defaultIfEmpty(spec.getProperty("other:values"), "");
      String filterName = Utils.defaultIfEmpty(spec.getProperty("other:filtername"), "");
      String filterType = Utils.defaultIfEmpty(spec.getProperty("other:filtertype"), "");
      if (Utils.equalsIgnoreCase(filterType, "List")) {
        if (Utils.equalsIgnoreCase(this.apiType, "MarketPlace")) {
          // For MarketPlace, "A,B" on filter name "Status" becomes Status.1=A and Status.2=B.
          String[] vals = Utils.split(defaultValue, ",");
          int i = 1;
          for (String v : vals) {
            this.filters.put(filterName + "." + i, new ReportColumn(filterName + "." + i, v, Operator.EQUAL, spec));
            i++;
          }
        }
        else {
          this.filters.put(filterName, new ReportColumn(filterName, defaultValue, Operator.EQUAL, spec));
        }
      }
      else if (Utils.equalsIgnoreCase(filterType, "SingleValue"))
        this.filters.put(filterName, new ReportColumn(filterName, defaultValue, Operator.EQUAL, spec));
      else if (Utils.equalsIgnoreCase(filterType, "DateTime")) {
        String format = Utils.equalsIgnoreCase(this.apiType, "MarketPlace") ? "yyyy-MM-dd'T'HH:mm:ssZ" : "yyyy-MM-dd'T'HH:mm:ssZ";
        // LastUpdatedDate fills whichever of the two range bounds is missing in filters. Any other
        // date column puts the fixed epoch start straight into queryParams under paramName, or
        // under the column name when paramName is empty.
        if (Utils.equalsIgnoreCase(name, "LastUpdatedDate")) {
          if (!this.filters.containsKey("LastUpdatedAfter")) {
            String updatedAfter = new CalendarDate(1970, 1, 1).format(format);
            this.filters.put("LastUpdatedAfter", new ReportColumn("LastUpdatedAfter", updatedAfter, Operator.EQUAL, spec));
          }
          if (!this.filters.containsKey("LastUpdatedBefore")) {
            String updatedBefore = getRecentDate().format(format);
            this.filters.put("LastUpdatedBefore", new ReportColumn("LastUpdatedBefore", updatedBefore, Operator.EQUAL, spec));
          }
        } else {
          String updatedAfter = new CalendarDate(1970, 1, 1).format(format);
          this.queryParams.put(Utils.isEmpty(paramName) ? name : paramName, updatedAfter);
        }
      }
    }
  }

  /**
   * Joins the values with commas and no spaces. An empty list gives "".
   */
  private String joinValues(List<String> values) {
    StringBuilder sb = new StringBuilder();
    for (String v : values) {
      if (sb.length() > 0) {
        sb.append(",");
      }
      sb.append(v);
    }
    return sb.toString();
  }

  /**
   * Copies every filter value into queryParams under the same key. It overwrites defaults put
   * earlier, while puts made after it win.
   */
  private void copyFilterParams() {
    Enumeration<String> en = this.filters.keys();
    while (en.hasMoreElements()) {
      String key = en.nextElement();
      this.queryParams.put(key, this.filters.get(key).getValue());
    }
  }

  @Override
  public String buildUrl() throws DataAccessException
  {
    // MarketPlace URLs hold only resource and version. The method returns here, so the
    // subscription flag is not refreshed for that style.
    if (Utils.equalsIgnoreCase(this.apiType, "MarketPlace")) {
      return this.baseUrl + "/" + this.resource + "/" + this.apiVersion + "/";
    }

    String url = this.baseUrl + "/" + getPathPart();
    // Path and query parameters come from tempValues and filters whose column sets
    // other:pathparam.
    if (requiresPathParams()) {
      ArrayList<NameValuePair> params = collectPathParams();

      // Listings requests always carry the default marketplace id, includedData on SELECT, and the
      // seller id when no SellerId parameter was collected.
      if (Utils.equalsIgnoreCase(this.resource, "Listings")) {
        params.add(new NameValuePair("marketplaceIds", this.defaultMarketplaceId));
        if (this.statementType == StatementType.SELECT) {
          params.add(new NameValuePair("includedData", this.tableInfo.getProperty("other:includedData")));
        }
        if ((!containsParam(params, "SellerId")) && (!Utils.isEmpty(this.sellerId))) {
          params.add(new NameValuePair("SellerId", this.sellerId));
        }
      }
      // The comma-separated other:pathurl property of the table gives the order in which
      // parameters are placed into the path.
      String orderedPathUrl = Utils.defaultIfEmpty(this.tableInfo.getProperty("other:pathurl"), "");
      url = url + HttpRequestFactory.buildPath(params, Utils.split(orderedPathUrl, ","), true);
      url = url + HttpRequestFactory.buildQuery(params);
    }

    updateSubscriptionFlag();
    return url;
  }

  private void updateSubscriptionFlag() {
    // True for the Destinations table, and for Subscriptions only when a subscriptionId filter is
    // present.
    this.hasSubscription = ((Utils.equalsIgnoreCase("Destinations", this.tableName)) || ((Utils.equalsIgnoreCase("Subscriptions", this.tableName)) && (this.filters.containsKey("subscriptionId"))));
  }

  /**
   * Decides whether buildUrl adds path and query parameters to the URL, by resource, table name,
   * statement type and operation.
   */
  private boolean requiresPathParams()
  {
    return (Utils.equalsIgnoreCase("Listings", this.resource)) || (Utils.startsWith(this.resource, "Vendor", true)) || ((Utils.equalsIgnoreCase("Destinations", this.tableName)) && (this.statementType != StatementType.INSERT)) || (Utils.equalsIgnoreCase("Subscriptions", this.tableName)) || ((Utils.equalsIgnoreCase("InboundShipments", this.tableName)) && (this.statementType != StatementType.SELECT)) || (Utils.equalsIgnoreCase("ListProductOffers", this.operation)) || (Utils.equalsIgnoreCase("OutboundFeatures", this.tableName)) || ((Utils.equalsIgnoreCase("listfulfillmentorders", this.operation)) && (this.statementType != StatementType.INSERT)) || (Utils.matchesAny(new String[] { "listinboundtransports", "listshipmentpreorders", "ListProductOffers", "listreasoncodes", "listfulfillmentorderitems", "listpackagetracking", "getshipping", "getshippingdocuments" }, this.operation, true));
  }

  private boolean containsParam(ArrayList<NameValuePair> params, String name)
  {
    for (NameValuePair param : params) {
      if (Utils.equalsIgnoreCase(param.name, name)) {
        return true;
      }
    }
    return false;
  }

  /**
   * tempValues come first, then filters. A key present in both is added twice.
   */
  private ArrayList<NameValuePair> collectPathParams() {
    ArrayList params = new ArrayList();
    addPathParams(params, this.tempValues);
    addPathParams(params, this.filters);
    return params;
  }

  /**
   * Only entries with a column whose other:pathparam is true are added, under the map key. Names
   * from tempValues are therefore lower-cased.
   */
  private void addPathParams(ArrayList<NameValuePair> params, Hashtable<String, ReportColumn> columns) {
    Enumeration<String> en = columns.keys();
    while (en.hasMoreElements()) {
      String key = en.nextElement();
      ReportColumn reportColumn = columns.get(key);
      if ((reportColumn != null) && (reportColumn.getColumn() != null)) {
        String isPathParam = reportColumn.getColumn().getProperty("other:pathparam");
        if (Utils.parseBoolean(isPathParam, false))
          params.add(new NameValuePair(key, reportColumn.getValue()));
      }
    }
  }

  @Override
  public boolean applyOrderFilter(OrderByItem orderFilter)
    throws DataAccessException
  {
    // A column with other:orderFilter turns the sort into a parameter named by that property,
    // holding the upper-cased direction. The base class still handles the item.
    String name = this.table.getColumn(orderFilter.getColumnName()).getProperty("other:orderFilter");

    if (!Utils.isEmpty(name)) {
      // The ReportColumn has no column, so addPathParams skips it.
      this.filters.put(name, new ReportColumn(name, orderFilter.getDirection().toString().toUpperCase(), Operator.EQUAL, null));
    }
    return super.applyOrderFilter(orderFilter);
  }

  public String getPathPart() {
    // A non-empty override replaces the whole path. Otherwise, for example, resource "orders" with
    // no resourceName gives "orders/<version>/orders".
    if (!Utils.isEmpty(this.pathOverride)) {
      return this.pathOverride;
    }
    return this.resource + "/" + this.apiVersion + "/" + Utils.defaultIfEmpty(this.resourceName, this.resource);
  }

  public String getFullPath() {
    return "/" + getPathPart() + this.querySuffix;
  }

  private void resolveApiVersion() {
    // The version depends on apiType and testMode at the moment setResource is called, so those
    // setters must run first. An unlisted resource leaves apiVersion unchanged.
    if (Utils.equalsIgnoreCase(this.resource, "feeds"))
      this.apiVersion = (Utils.equalsIgnoreCase(this.apiType, "MarketPlace") ? "2009-01-01" : this.testMode ? "2020-09-04" : "2021-06-30");
    else if (Utils.equalsIgnoreCase(this.resource, "orders"))
      this.apiVersion = (Utils.equalsIgnoreCase(this.apiType, "MarketPlace") ? "2013-09-01" : "v0");
    else if (Utils.equalsIgnoreCase(this.resource, "reports"))
      this.apiVersion = (Utils.equalsIgnoreCase(this.apiType, "MarketPlace") ? "2009-01-01" : "2021-06-30");
    else if (Utils.equalsIgnoreCase(this.resource, "fulfillmentinventory"))
      this.apiVersion = "2010-10-01";
    else if (Utils.equalsIgnoreCase(this.resource, "fba/inventory"))
      this.apiVersion = "v1";
    else if (Utils.equalsIgnoreCase(this.resource, "products"))
      this.apiVersion = "2011-10-01";
    else if (Utils.equalsIgnoreCase(this.resource, "sellers"))
      this.apiVersion = "2011-07-01";
    else if (Utils.equalsIgnoreCase(this.resource, "fba/inbound"))
      this.apiVersion = "v0";
    else if (Utils.equalsIgnoreCase(this.resource, "fulfillmentinboundshipment"))
      this.apiVersion = "2010-10-01";
    else if (Utils.equalsIgnoreCase(this.resource, "listings"))
      this.apiVersion = "2021-08-01";
    else if (Utils.equalsIgnoreCase(this.resource, "vendor/directFulfillment/shipping"))
      this.apiVersion = "v1";
  }

  public void setMarketplaceId(String marketplaceId)
  {
    this.defaultMarketplaceId = marketplaceId;
  }
  public String getMarketplaceId() {
    return this.defaultMarketplaceId;
  }

  public void setRegion(String region) {
    this.region = region;
  }
  public String getRegion() {
    return this.region;
  }

  public boolean isSubscribed()
  {
    return this.hasSubscription;
  }
  public void setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
  }
  public String getBaseUrl() {
    return this.baseUrl;
  }

  public void setApiType(String apiType) {
    this.apiType = apiType;
  }

  public void setTestMode(boolean testMode) {
    this.testMode = testMode;
  }
  public boolean isTestMode() {
    return this.testMode;
  }

  public void setResource(String resource) {
    this.resource = resource;
    // Re-resolves the API version each time, so changing the resource later also changes the
    // version.
    resolveApiVersion();
  }
  public String getResource() {
    return this.resource;
  }

  public void setResourceName(String resourceName) {
    this.resourceName = resourceName;
  }
  public void setOperation(String operation) {
    this.operation = operation;
  }
  public void setSellerId(String sellerId) {
    this.sellerId = sellerId;
  }
  public void setPathOverride(String pathOverride) {
    this.pathOverride = pathOverride;
  }

  public boolean isPreviewOperation(String name)
  {
    // Exact, case-sensitive membership in the three preview table names.
    return Utils.contains(new String[] { "FeesEstimate", "OutboundFulfillmentsPreview", "ShippingRates" }, name);
  }

  public String getOperation() {
    return this.operation;
  }
  public Hashtable<String, ColumnSpec> getColumns() {
    return this.columns;
  }
  public Hashtable<String, String> getAggregatePaths() {
    return this.aggregatePaths;
  }
  public Hashtable<String, String> getQueryParams() {
    return this.queryParams;
  }
  public boolean isValid() {
    return this.valid;
  }

  public String getApiVersion() {
    return this.apiVersion;
  }

  public Hashtable<String, String> getDelimitedPaths() {
    return this.delimitedPaths;
  }

  // Current time moved slightly into the past; used as the upper bound for date ranges.
  private CalendarDate getRecentDate()
  {
    // A new instance is made on each call, so callers such as the vendor window can shift it with
    // addDays without affecting others.
    CalendarDate date = CalendarDate.now();
    date.addMinutes(-2);
    return date;
  }

  /**
   * Builds the JSON body for a single attribute update. It requires AttributeValue and ProductType
   * in tempValues and AttributeName in filters, and throws a "500" error naming the first one
   * missing.
   */
  public String buildPatchBody()
    throws DataAccessException
  {
    ReportColumn tempValue = this.tempValues.get("attributevalue");
    if (tempValue == null) {
      throw ErrorFactory.newError("500", "AttributeValue must be specified to update this table!", new Object[0]);
    }
    ReportColumn productType = this.tempValues.get("producttype");
    if (productType == null) {
      throw ErrorFactory.newError("500", "ProductType must be specified to update this table!", new Object[0]);
    }
    ReportColumn attributeName = this.filters.get("AttributeName");
    if (attributeName == null) {
      throw ErrorFactory.newError("500", "AttributeName must be specified to update this table!", new Object[0]);
    }

    JsonBuilder json = new JsonBuilder();
    json.put("/json/productType", productType.getValue(), JsonType.STRING);
    json.put("/json/patches[0]/op", "add", JsonType.STRING);
    // Exactly one "add" patch is written. AttributeName "color" with value "red" gives path
    // "/attributes/color" and value[0].value "red".
    json.put("/json/patches[0]/path", "/attributes/" + attributeName.getValue(), JsonType.STRING);
    json.put("/json/patches[0]/value[0]/value", tempValue.getValue(), JsonType.STRING);
    return json.toString();
  }

  public String buildPostData(boolean forInsert, ConnectionSettings connectionSettings)
    throws DataAccessException
  {
    JsonBuilder json = new JsonBuilder();
    json.setLenient(true);

    // Inserts serialize filters and updates serialize tempValues. Only updates skip read-only
    // columns.
    Hashtable<String, ReportColumn> columns = forInsert ? this.filters : this.tempValues;
    Enumeration<String> en = columns.keys();
    while (en.hasMoreElements()) {
      String key = en.nextElement();
      ColumnSpec column = columns.get(key).getColumn();
      String value = columns.get(key).getValue();

      // appendPostField returns true after it has written an aggregate column from its temp table,
      // so the plain handling below is skipped.
      if (((!forInsert) && ((column.isReadOnly()) || (Utils.parseBoolean(column.getProperty("other:readonly"), false)))) || 
        (appendPostField(column, value, json, connectionSettings))) {
        continue;
      }
      String internalName = Utils.defaultIfEmpty(column.getProperty("other:internalname"), key);
      boolean isAggregate = Utils.parseBoolean(column.getProperty("other:isaggregate"), false);
      // other:postdataxpath, when set, replaces the default "/json/" plus internal name.
      String postPath = Utils.defaultIfEmpty(column.getProperty("other:postdataxpath"), isAggregate ? "/json/" + internalName : new StringBuilder().append("/json/").append(internalName).toString());
      boolean isDelimited = Utils.toBoolean(column.getProperty("other:isdelimited"), false);
      int type = HttpRequestFactory.toJsonType(column.getDataType(), JsonType.STRING);
      // Delimited values and IN operators become arrays: "a,b" gives path[0]=a and path[1]=b, each
      // typed from the column's data type.
      if (isDelimited) {
        String[] vals = Utils.splitValues(value, true, ",");
        for (int i = 0; i < vals.length; i++) {
          json.put(postPath + "[" + i + "]", vals[i], type);
        }
      }
      else if (columns.get(key).getOperator() == Operator.IN) {
        String[] vals = Utils.splitValues(value, true, ",");
        for (int i = 0; i < vals.length; i++) {
          json.put(postPath + "[" + i + "]", vals[i], type);
        }
      }
      else {
        // Aggregate values are written as raw JSON, and other values with the column's JSON type.
        json.put(postPath, value, isAggregate ? JsonType.RAW : type);
      }
    }

    return json.toString();
  }

  public boolean appendPostField(ColumnBase column, String value, JsonBuilder json, ConnectionSettings connectionSettings)
    throws DataAccessException
  {
    // Aggregate fields default to the JSON root "/json" when the column has no
    // other:postdataxpath.
    String path = Utils.defaultIfEmpty(column.getProperty("other:postdataxpath"), "/json");
    return appendField(column, path, value, json, connectionSettings);
  }

  /**
   * Writes one aggregate column by reading the rows of the temp table named in value and mapping
   * each row through the linked table's schema. Returns false, leaving the work to the caller,
   * when the column is not aggregate, has no other:parentelement, or the value is empty.
   */
  private boolean appendField(Object column, String path, String value, JsonBuilder json, ConnectionSettings connectionSettings)
    throws DataAccessException
  {
    boolean isAggregate;
    boolean isObject;
    String linkedTable;
    // Only ColumnBase and AggregateColumn are accepted, because these two types provide the needed
    // properties. Anything else raises a "500" error.
    if ((column instanceof ColumnBase)) {
      isAggregate = Utils.parseBoolean(((ColumnBase)column).getProperty("other:isaggregate"), false);
      isObject = Utils.parseBoolean(((ColumnBase)column).getProperty("other:isobject"), false);
      linkedTable = Utils.defaultIfEmpty(((ColumnBase)column).getProperty("other:parentelement"), "");
    }
    else if ((column instanceof AggregateColumn)) {
      isAggregate = Utils.parseBoolean(((AggregateColumn)column).getProperty("other:isaggregate"), false);
      isObject = Utils.parseBoolean(((AggregateColumn)column).getProperty("other:isobject"), false);
      linkedTable = Utils.defaultIfEmpty(((AggregateColumn)column).getProperty("other:parentelement"), "");
    }
    else {
      throw ErrorFactory.newError("500", "Could not retrieve extra info from: {0}", new Object[] { column });
    }

    if ((!isAggregate) || (Utils.isEmpty(linkedTable)) || (Utils.isEmpty(value))) {
      return false;
    }

    AuthProperties[] rows = queryTempRows(value, linkedTable);
    ArrayList<AggregateColumn> aggrColumns = AggregateSchema.loadColumns(linkedTable, linkedTable, connectionSettings);

    int i = 0;
    for (int len = rows.length; i < len; i++) {
      AuthProperties row = rows[i];
      // Object columns take one row only. A second row raises an error instead of overwriting the
      // object.
      if ((isObject) && (i > 0)) {
        throw ErrorFactory.newError("500", "The column '{0}' represents a JSON object so only one row can be inserted in the temp table.", new Object[] { describeSource(column) });
      }

      // Attribute rows become name/value pairs directly under path. Both fields are required in
      // each row.
      if (Utils.equalsIgnoreCase(linkedTable, "ListingsItemsAttributesInternal.rsd")) {
        String name = row.getValue("AttributeName");
        String attrValue = row.getValue("AttributeValue");
        if ((Utils.isEmpty(name)) || (Utils.isEmpty(attrValue))) {
          throw ErrorFactory.newError("500", "Both 'AttributeName' and 'AttributeValue' are required in '{0}' temp table!", value);
        }
        json.put(path + "/" + name, attrValue, JsonType.STRING);
      }
      else {
        int aggregateColumnCount = aggrColumns.size();
        for (int j = 0; j < aggregateColumnCount; j++) {
          AggregateColumn aggregateColumn = aggrColumns.get(j);
          String aggrColumnName = aggregateColumn.getName();

          String colValue = row.getValue(aggrColumnName);
          // Required schema columns must be non-empty. Values are checked against the
          // comma-separated allowed list, with matchesAny called with its third argument true.
          if ((aggregateColumn.isRequired()) && (Utils.isEmpty(colValue))) {
            throw ErrorFactory.newError("500", "Missing required parameter '{0}' in temp table '{1}'!", new Object[] { aggrColumnName, value });
          }

          if ((!Utils.isEmpty(colValue)) && (!Utils.isEmpty(aggregateColumn.getAllowedValues())) && 
            (!Utils.matchesAny(Utils.split(aggregateColumn.getAllowedValues(), ","), colValue, true))) {
            throw ErrorFactory.newError("500", "Invalid value '{0}' provided for parameter '{1}' in temp table '{3}'! Allowed values are: {2}!", new Object[] { colValue, aggrColumnName, aggregateColumn.getAllowedValues(), value });
          }

          // Arrays add the row index before the column's own path. Example: path "/json/items",
          // row 1 and column path "/sku" give "/json/items[1]/sku", and objects omit the index.
          String postPath = path + (isObject ? "" : new StringBuilder().append("[").append(i).append("]").toString()) + aggregateColumn.getProperty("other:postdataxpath");

          // Nested aggregate columns recurse with their own temp table. Only columns this call
          // does not handle are written plainly below, and empty values are not written.
          if (!appendField(aggregateColumn, postPath, colValue, json, connectionSettings)) {
            int type = HttpRequestFactory.toJsonType(aggregateColumn.getDataType(), JsonType.STRING);
            String filterType = Utils.defaultIfEmpty(aggregateColumn.getProperty("other:filtertype"), "");
            if (!Utils.isEmpty(colValue))
              if (Utils.equalsIgnoreCase("List", filterType)) {
                String[] vals = Utils.split(colValue, ",");
                for (int k = 0; k < vals.length; k++) {
                  json.put(postPath + "[" + k + "]", vals[k], type);
                }
              } else if (SqlTypes.toSqlType(aggregateColumn.getDataType()) == Types.TIMESTAMP) {
                // Timestamps are parsed, converted to universal time and written with fractional
                // seconds.
                json.put(postPath, CalendarDate.parseWithFlags(colValue, false, true).toUniversal().format("yyyy-MM-dd'T'HH:mm:ss.fffZ"), type);
              }
              else {
                json.put(postPath, colValue, Utils.toBoolean(aggregateColumn.getProperty("other:isaggregate"), false) ? JsonType.RAW : type);
              }
          }
        }
      }
    }
    // Returns true even when the temp table had no rows, so the caller writes nothing for this
    // column.
    return true;
  }

  private CalendarDate parseDate(String value)
    throws DataAccessException
  {
    if (Utils.isEmpty(value)) return null;
    // Converts through the shared ValueConverter as a timestamp. An empty value returns null
    // without calling it.
    return (CalendarDate)ValueConverter.INSTANCE.convert(value, Types.TIMESTAMP, 0);
  }
  private AuthProperties[] queryTempRows(String tempTable, String tableName) throws DataAccessException {
    try {
      // Any failure to read the temp table is rethrown as a "500" error that carries only the
      // original message.
      return TempTables.readRows(this.requestContext, tempTable, tableName, "", true, true);
    } catch (Exception ex) {
      throw ErrorFactory.newError("500", Utils.getMessage(ex), new Object[0]);
    }
  }

  private String describeSource(Object column) {
    // Supplies the column name for error messages, or "" for types it does not recognise.
    if ((column instanceof ColumnSpec))
      return ((ColumnSpec)column).getName();
    if ((column instanceof Column2))
      return ((Column2)column).getName();
    if ((column instanceof AggregateColumn))
      return ((AggregateColumn)column).getName();
    return "";
  }

  // Names the callers use for the members above.
  public void setApi(String api)
  {
    setResource(api);
  }
  public String getApi()
  {
    return getResource();
  }
  public void setAction(String action)
  {
    setOperation(action);
  }
  public String getAction()
  {
    return getOperation();
  }
  public void setFullUrl(String fullUrl)
  {
    // A non-empty value replaces the whole path part from getPathPart, but not the base URL or the
    // query suffix.
    setPathOverride(fullUrl);
  }
  public Hashtable<String, String> getQueryParameters()
  {
    return getQueryParams();
  }
  public String getVersion()
  {
    return getApiVersion();
  }
  public Hashtable<String, String> getSinglePaths()
  {
    return getAggregatePaths();
  }
  public Hashtable<String, String> getMultiPaths()
  {
    return getDelimitedPaths();
  }
  public boolean usesOAuth()
  {
    // Reports the subscription flag that buildUrl computes, so it is meaningful only after
    // applyRequest.
    return isSubscribed();
  }
  public String getRequestPath()
  {
    return getFullPath();
  }
  public String getRequestUrl()
  {
    return getBaseUrl();
  }
  public boolean hasPostData(String tableName)
  {
    // Despite the name, this checks only whether the table name is one of the preview tables.
    return isPreviewOperation(tableName);
  }
  public void setSchema(String schema)
  {
    setApiType(schema);
  }
  public void setUseSandbox(boolean sandbox)
  {
    setTestMode(sandbox);
  }
  public boolean isSupported()
  {
    return isValid();
  }
  public String toJson(boolean forInsert, ConnectionSettings settings) throws DataAccessException
  {
    return buildPostData(forInsert, settings);
  }
  public String toJsonPatch() throws DataAccessException
  {
    return buildPatchBody();
  }
  public boolean handle(ColumnBase column, String value, JsonBuilder json, ConnectionSettings settings) throws DataAccessException
  {
    return appendPostField(column, value, json, settings);
  }
}
