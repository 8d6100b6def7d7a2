/*
 * Downloads a marketplace report and serves it as table rows. execute chooses the request: the
 * MarketPlace API gets GetReport parameters directly, while other APIs look up the report's
 * format, find or create a report document id and resolve it to a download URL. Delimited lines
 * arrive through onField and onRowEnd, other formats through processRow. Both paths pass through
 * bufferRow, which either writes the schema once and emits the row or holds rows for type
 * detection. The context's current row is shared by every step, so its columns and values are
 * saved and restored around schema writing and replay.
 */
package JalmeLia;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class MarketplaceReportTable
  extends ReportRequestBase
  implements CsvSource
{
  /**
   * Lines completed by onRowEnd so far; 0 means the header line is still being read.
   */
  private int lineCount = 0;
  /**
   * Position of the next field within the line being read, reset at each line end.
   */
  private int fieldIndex = 0;
  /**
   * Row limit for type detection; the connection's RowScanDepth, 50 when unset.
   */
  private int rowScanDepth;
  /**
   * Column name to field position, filled from the header line or from the first row given to
   * processRow.
   */
  private HashMap mirrorColumns = new HashMap();
  /**
   * The context's current row, reused for every data line of a delimited report after the header.
   */
  private AuthProperties currentRow;
  /**
   * Rows held back during type detection, replayed once the schema has been written.
   */
  private final ArrayList<AuthProperties> pendingRows = new ArrayList();
  /**
   * Non-null only while type detection runs; set to null once buffered rows are flushed, after
   * which rows pass straight through.
   */
  private RowScanner rowScan;
  private boolean rowScanEnabled;
  /**
   * Makes writeSchema run at most once per read.
   */
  private boolean schemaWritten;
  
  @Override
  public void complete(ConnectionContext connectionContext)
    throws DataAccessException
  {
    super.complete(connectionContext);
    // Rows still buffered at the end, for example a report with fewer rows than the scan depth,
    // are written here with their schema.
    flushBufferedRows(null);
  }
  
  @Override
  public void execute()
    throws DataAccessException
  {
    // A non-empty overwriteTableName property replaces the table name.
    this.tableName = StringUtils.firstNonEmpty(this.properties.getProperty("overwriteTableName"), this.tableName);
    this.rowScanEnabled = StringUtils.toBoolean(this.properties.getProperty("EnableRowScan"), false);
    String detectionScheme = StringUtils.firstNonEmpty(this.properties.getProperty("TypeDetectionScheme"), this.connection.getConnectionProperty("TypeDetectionScheme"));
    this.rowScanDepth = StringUtils.toInt(this.connection.getConnectionProperty("RowScanDepth"), 50);
    // Row scan is on when EnableRowScan is true, or for the SellingPartner API with
    // TypeDetectionScheme RowScan and a positive depth; a depth of 0 turns off only the second
    // route.
    if ((this.rowScanEnabled) || ((StringUtils.equalsIgnoreCase(this.apiType, "SellingPartner")) && (StringUtils.equalsIgnoreCase(detectionScheme, "RowScan")) && (this.rowScanDepth > 0))) {
      this.rowScan = new RowScanner();
    }
    // Parsed delimited fields are then delivered to onField and onRowEnd.
    this.httpRequest.setCsvSource(this);
    this.metadata = buildReportView(this.tableName);
    String reportId = this.metadata.getAttribute("other:reportId");
    // For MarketPlace the report id comes from the metadata, and the report is requested as
    // tab-delimited text with CRLF line ends.
    if (StringUtils.equalsIgnoreCase(this.apiType, "MarketPlace"))
    {
      useCsvSource(this);
      ((AmazonTableRequest)this.tableRequest).setOperation("GetReport");
      ((AmazonTableRequest)this.tableRequest).setResource("Reports");
      this.properties.setProperty("requestparametername#", "ReportId");
      this.properties.setProperty("requestparametervalue#", reportId);
      this.properties.setProperty("api", "Reports");
      this.properties.setProperty("action", "GetReport");
      this.properties.setProperty("Delimiter", "\t");
      this.properties.setProperty("RowDelimiter", "\r\n");
      this.properties.setProperty("version", "2009-01-01");
      this.reader.setFormat(ReportFormat.CSV);
      this.url = this.tableRequest.getUrl();
    }
    else
    {
      String reportName = this.metadata.getAttribute("reportName");
      // The format comes from a ReportTypes lookup and decides the parser: TSV and CSV parse as
      // delimited text, XML and JSON as streamed elements under a repeat path.
      ReportTypes.Format format = getReportFormat(reportName);
      if (format == ReportTypes.Format.TSV)
      {
        this.properties.setProperty("Delimiter", "\t");
        this.reader.setFormat(ReportFormat.CSV);
      }
      else if (format == ReportTypes.Format.CSV)
      {
        this.reader.setFormat(ReportFormat.CSV);
      }
      else if (format == ReportTypes.Format.XML)
      {
        this.repeatElementXpath = "/Result/Node/";
        this.reader.setFormat(ReportFormat.XML_STREAM_AGGREGATES);
      }
      else
      {
        // XLSX, PDF and UNKNOWN formats all end here with an error.
        if (format != ReportTypes.Format.JSON) {
          throw ErrorFactory.create("500", "'{0}' Report Type with {1} format is not supported!", new Object[] { reportName, format.toString() });
        }
        this.repeatElementXpath = getJsonPathForReport(reportName);
        this.reader.setFormat(ReportFormat.JSON_STREAM_AGGREGATES);
      }
      if (this.connection.getLogger() != null) {
        this.connection.getLogger().log(2, "[REPORT]\t", StringUtils.format("Checking for already generated reports: {0}", reportName));
      }
      // Only when the metadata gives no report id is an existing or newly requested report
      // document searched for.
      if (StringUtils.isEmpty(reportId))
      {
        this.tableRequest.initialize();
        reportId = fetchReportDocumentId(reportName);
      }
      AuthProperties documentRequest = this.context.createRow();
      StringUtils.copyProperties(this.context.getProperties(), documentRequest, true);
      documentRequest.setValue("StoredProcedureExecuted", "false");
      documentRequest.setValue("operationName", "GetReport");
      documentRequest.setValue("RepeatElementXpath", "/");
      documentRequest.setValue("operation", "documents");
      documentRequest.setValue("api", "reports");
      documentRequest.setValue("requestparametername#", "ReportDocumentId");
      documentRequest.setValue("requestparametervalue#", reportId);
      // A second query against the documents operation turns the document id into a download URL
      // and its compression algorithm; at least one row is required.
      AuthProperties[] documents = this.context.query(new ColumnSelection(new String[] { "compressionAlgorithm", "url" }), documentRequest);
      if (documents.length == 0) {
        throw ErrorFactory.create("500", "Failed to retrieve the report!", new Object[0]);
      }
      this.properties.setProperty("compressionAlgorithm", documents[0].getValue("compressionAlgorithm"));
      this.properties.setProperty("noSignature", "true");
      // The download then uses the document URL, and the table request is cleared before the base
      // execution runs.
      this.url = documents[0].getValue("url");
      this.tableRequest = null;
    }
    super.execute();
  }
  
  private String fetchReportDocumentId(String reportType)
    throws DataAccessException
  {
    // Options missing from the request parameters read as empty strings.
    Hashtable parameters = this.tableRequest.getParameters();
    String reportOptions = getOptionValue(parameters, "ReportOptions");
    String dataStartTime = getOptionValue(parameters, "DataStartTime");
    String dataEndTime = getOptionValue(parameters, "DataEndTime");
    // For CreateReportSchema the reportId property is returned as is, with no report queries.
    if (StringUtils.equalsIgnoreCase(this.properties.getProperty("operationName"), "CreateReportSchema")) {
      return this.properties.getProperty("reportId");
    }
    // An earlier finished report is reused only when both time bounds are set and a DONE report of
    // the same type and range exists.
    if ((!StringUtils.isEmpty(dataStartTime)) && (!StringUtils.isEmpty(dataEndTime)))
    {
      String existingQuery = StringUtils.formatEscaped("SELECT ReportDocumentId FROM ReportList WHERE ReportType = '{0}' AND DataStartTime = '{1}' AND DataEndTime = '{2}' AND ProcessingStatus = 'DONE' LIMIT 1; ", true, new Object[] { reportType, dataStartTime, dataEndTime });
      AuthProperties[] existingReports = QueryExecutor.execute(existingQuery, this.connection);
      if (existingReports.length == 1)
      {
        String documentId = existingReports[0].getValue("ReportDocumentId");
        if (this.connection.getLogger() != null) {
          this.connection.getLogger().log(2, "[REPORT]\t", StringUtils.format("Found an existing report that matches required filters: {0}", documentId));
        }
        return documentId;
      }
      if (this.connection.getLogger() != null) {
        this.connection.getLogger().log(2, "[REPORT]\t", "No existing report could be found that matches required filters. Creating a new report...");
      }
    }
    // An explicit marketplaceIds option wins over the id derived from the MarketPlace property.
    String marketplaceIds = StringUtils.firstNonEmpty(getOptionValue(parameters, "marketplaceIds"), getMarketplaceId(this.properties.getProperty("MarketPlace")));
    String requestQuery = buildRequestReportQuery(reportType, marketplaceIds, dataStartTime, dataEndTime, reportOptions);
    AuthProperties[] createdReports = QueryExecutor.execute(requestQuery, this.connection);
    if (createdReports.length == 0) {
      throw ErrorFactory.create("500", "Error generating new report with specified parameters!", new Object[0]);
    }
    String newReportId = createdReports[0].getValue("reportid");
    // A test file setting shortens the wait from 2000 ms to 1 ms.
    int delay = 1;
    if (StringUtils.isEmpty(this.connection.getConnectionProperty("HTTPTestFile"))) {
      delay = 2000;
    }
    StringUtils.waitFor(new Object(), delay);
    String statusQuery = StringUtils.formatEscaped("SELECT ProcessingStatus, ReportDocumentId FROM ReportList WHERE ReportId = '{0}'", true, new Object[] { newReportId });
    // Poll until the report is no longer queued or in progress, waiting longer each time.
    for (;;)
    {
      AuthProperties[] statusRows = QueryExecutor.execute(statusQuery, this.connection);
      if (statusRows.length == 0) {
        throw ErrorFactory.create("500", "Failed to retrieve the report!", new Object[0]);
      }
      String status = statusRows[0].getValue("ProcessingStatus");
      if ((!StringUtils.equalsIgnoreCase(status, "IN_PROGRESS")) && (!StringUtils.equalsIgnoreCase(status, "IN_QUEUE")))
      {
        String documentId = statusRows[0].getValue("ReportDocumentId");
        // Any other status, or DONE without a document id, fails with the status and report id in
        // the message.
        if ((StringUtils.isEmpty(documentId)) || (!StringUtils.equalsIgnoreCase("DONE", status))) {
          throw ErrorFactory.create("500", StringUtils.formatEscaped("Error retrieving the generated report document id ({0}) for report id: {1}! Please make sure all required 'reportOptions' are set according to documentation!", true, new Object[] { status, newReportId }), new Object[0]);
        }
        if (this.connection.getLogger() != null) {
          this.connection.getLogger().log(2, "[REPORT]\t", StringUtils.format("Downloading newly created report with document id: {0}", documentId));
        }
        return documentId;
      }
      StringUtils.waitFor(new Object(), delay);
      // The wait grows by half each round: 2000, 3000, 4500, 6750 ms. A 1 ms wait stays at 1,
      // because the int cast cuts 1.5 down to 1. There is no retry limit; only a final status or
      // an error ends the loop.
      delay = (int)(delay * 1.5D);
    }
  }
  
  /**
   * Builds the RequestReport statement; e.g. type T and ids M give "EXECUTE RequestReport
   * ReportType='T', marketplaceIds='M' ", and the options and time range are appended only when
   * set.
   */
  private String buildRequestReportQuery(String reportType, String marketplaceIds, String dataStartTime, String dataEndTime, String reportOptions)
  {
    String query = StringUtils.formatEscaped("EXECUTE RequestReport ReportType='{0}', marketplaceIds='{1}' ", true, new Object[] { reportType, marketplaceIds });
    if (!StringUtils.isEmpty(reportOptions)) {
      query = query + StringUtils.formatEscaped(", ReportOptions='{0}'", true, new Object[] { reportOptions });
    }
    // The time range is added only as a pair; a single bound is left out.
    if ((!StringUtils.isEmpty(dataStartTime)) && (!StringUtils.isEmpty(dataEndTime)))
    {
      query = query + StringUtils.formatEscaped(", DataStartTime='{0}'", true, new Object[] { dataStartTime });
      query = query + StringUtils.formatEscaped(", DataEndTime='{0}'", true, new Object[] { dataEndTime });
    }
    return query;
  }
  
  @Override
  public void afterExecute()
    throws DataAccessException
  {}
  
  /**
   * Lists the columns for the schema rows. With detection running, each scanned column carries its
   * detected type, in the Hashtable's key order, not the report's order. Otherwise every column of
   * the current row is typed STRING.
   */
  public ArrayList<ColumnDefinition> getColumns()
    throws DataAccessException
  {
    ArrayList columns = new ArrayList();
    if (this.rowScan != null)
    {
      Hashtable scannedColumns = this.rowScan.getColumns();
      Enumeration names = scannedColumns.keys();
      while (names.hasMoreElements())
      {
        ScannedColumn scannedColumn = (ScannedColumn)scannedColumns.get(names.nextElement());
        ColumnDefinition column = new ColumnDefinition(scannedColumn.getName());
        column.setDataTypeName(scannedColumn.getTypeName());
        columns.add(column);
      }
    }
    else
    {
      Enumeration names = StringUtils.keys(this.context.getCurrentRow().getColumns());
      while (names.hasMoreElements())
      {
        String name = (String)names.nextElement();
        ColumnDefinition column = new ColumnDefinition(name);
        column.setDataTypeName("STRING");
        columns.add(column);
      }
    }
    return columns;
  }
  
  private String getOptionValue(Hashtable<String, ReportColumn> parameters, String name)
  {
    ReportColumn option = parameters.get(name);
    return option == null ? "" : option.getValue();
  }
  
  /**
   * Maps the ReportFormat text, matched exactly and case-sensitively, to a format; an unlisted
   * name gives UNKNOWN, and a report type missing from ReportTypes throws.
   */
  private ReportTypes.Format getReportFormat(String reportType)
    throws DataAccessException
  {
    String query = StringUtils.formatEscaped("SELECT ReportFormat FROM ReportTypes WHERE ReportTypeValue = '{0}'", true, new Object[] { reportType });
    AuthProperties[] rows = QueryExecutor.execute(query, this.connection);
    if (rows.length == 0) {
      throw ErrorFactory.create("500", "Error retrieving report format for report: {0}!", reportType);
    }
    String formatName = rows[0].getValue("ReportFormat");
    if ("JSON".equals(formatName)) {
      return ReportTypes.Format.JSON;
    }
    if ("XML".equals(formatName)) {
      return ReportTypes.Format.XML;
    }
    if ("CSV".equals(formatName)) {
      return ReportTypes.Format.CSV;
    }
    if ("TSV".equals(formatName)) {
      return ReportTypes.Format.TSV;
    }
    if ("XLSX".equals(formatName)) {
      return ReportTypes.Format.XLSX;
    }
    if ("PDF".equals(formatName)) {
      return ReportTypes.Format.PDF;
    }
    return ReportTypes.Format.UNKNOWN;
  }
  
  /**
   * Gives the JSON path of the repeated element for each known report type; any other type gets an
   * empty path.
   */
  private String getJsonPathForReport(String reportType)
  {
    if ("GET_BRAND_ANALYTICS_REPEAT_PURCHASE_REPORT".equals(reportType)) {
      return "/json/dataByAsin/";
    }
    if ("GET_VENDOR_SALES_REPORT".equals(reportType)) {
      return "/json/salesByAsin/";
    }
    if ("GET_VENDOR_NET_PURE_PRODUCT_MARGIN_REPORT".equals(reportType)) {
      return "/json/netPureProductMarginByAsin/";
    }
    if ("GET_VENDOR_TRAFFIC_REPORT".equals(reportType)) {
      return "/json/trafficByAsin/";
    }
    if ("GET_VENDOR_SALES_DIAGNOSTIC_REPORT".equals(reportType)) {
      return "/json/salesDiagnosticByAsin/";
    }
    if ("GET_VENDOR_INVENTORY_HEALTH_AND_PLANNING_REPORT".equals(reportType)) {
      return "/json/inventoryHealthAndPlanningByAsin/";
    }
    if ("GET_VENDOR_DEMAND_FORECAST_REPORT".equals(reportType)) {
      return "/json/demandForecastByAsin/";
    }
    if ("GET_VENDOR_FORECASTING_REPORT".equals(reportType)) {
      return "/json/forecastByAsin/";
    }
    if ("GET_VENDOR_INVENTORY_REPORT".equals(reportType)) {
      return "/json/inventoryByAsin/";
    }
    if ("GET_SALES_AND_TRAFFIC_REPORT".equals(reportType)) {
      return "/json/salesAndTrafficByAsin/";
    }
    if ("GET_PROMOTION_PERFORMANCE_REPORT".equals(reportType)) {
      return "/json/promotionPerformanceByAsin/";
    }
    if ("GET_COUPON_PERFORMANCE_REPORT".equals(reportType)) {
      return "/json/couponPerformanceByAsin/";
    }
    if ("GET_BRAND_ANALYTICS_MARKET_BASKET_REPORT".equals(reportType)) {
      return "/json/dataByAsin/";
    }
    if ("GET_BRAND_ANALYTICS_SEARCH_TERMS_REPORT".equals(reportType)) {
      return "/json/dataByDepartmentAndSearchTerm/";
    }
    if ("GET_BRAND_ANALYTICS_ALTERNATE_PURCHASE_REPORT".equals(reportType)) {
      return "/json/dataByAsin/";
    }
    if ("GET_BRAND_ANALYTICS_ITEM_COMPARISON_REPORT".equals(reportType)) {
      return "/json/dataByAsin/";
    }
    return "";
  }
  
  // The first line supplies the column names; later lines supply the values.
  @Override
  public void onField(String value)
  {
    try
    {
      if (this.lineCount == 0) {
        // Header names map to their position; a repeated name keeps only its last position.
        this.mirrorColumns.put(value, this.fieldIndex);
      } else {
        this.currentRow.setValueAt(this.fieldIndex, value);
      }
    }
    catch (Exception ignored) {}
    // The index moves on even when storing a field fails, so one bad field does not shift the rest
    // of the line.
    this.fieldIndex += 1;
  }
  
  @Override
  public void onRowEnd()
    throws DataAccessException
  {
    try
    {
      if (this.lineCount == 0)
      {
        // After the header, the context's current row is fixed to the header's columns and then
        // reused for each data line.
        this.currentRow = this.context.getCurrentRow();
        this.currentRow.setFixedColumns(true);
        this.currentRow.setColumns(this.mirrorColumns);
      }
      else if ((this.currentRow.getValues().size() != 0) && (!bufferRow(this.currentRow)))
      {
        super.processRow(this.currentRow);
      }
    }
    finally
    {
      // Resets the field position and counts the finished line, also when emitting it failed; the
      // error itself ends the read.
      this.fieldIndex = 0;
      this.lineCount += 1;
    }
  }
  
  @Override
  public void processRow(AuthProperties row)
    throws DataAccessException
  {
    // Only when no header filled the map does the first row's columns set the mirror mapping for
    // the selected columns.
    if (this.mirrorColumns.isEmpty())
    {
      this.mirrorColumns = row.getColumns();
      HttpRequestFactory.mapMirrorColumns(this.mirrorColumns, this.selectedColumns, this.table.getName(), this.mirrorOptions, "other:mirror");
    }
    HttpRequestFactory.applyMirror(this.mirrorColumns, row.getValues(), this.mirrorOptions);
    // The mirror is applied before buffering, so buffered rows are already mirrored when replayed.
    if (!bufferRow(row)) {
      super.processRow(row);
    }
  }
  
  /**
   * Returns true when the row was taken for type detection, so the caller must not emit it.
   * Without detection the schema is written first, once, and the row is emitted.
   */
  private boolean bufferRow(AuthProperties row)
    throws DataAccessException
  {
    if (this.rowScan == null)
    {
      writeSchema(row);
      return false;
    }
    if ((this.rowScanEnabled) && (StringUtils.equalsIgnoreCase(this.apiType, "MarketPlace")))
    {
      // With row scan on for the MarketPlace API, rows only feed type detection and are never
      // kept; true tells the caller not to emit them.
      addRowToScan(row, false);
      return true;
    }
    // When the buffer is full, e.g. a 51st row with a depth of 50, the schema and the 50 held rows
    // are written and this row is then emitted by the caller.
    if (!addRowToScan(row, true))
    {
      flushBufferedRows(row);
      return false;
    }
    return true;
  }
  
  private void flushBufferedRows(AuthProperties row)
    throws DataAccessException
  {
    if (this.pendingRows.size() == 0) {
      return;
    }
    // Writing the schema and replaying rows overwrite the shared current row. This row's columns
    // (for a line of a delimited report, the header's) and values are saved here and restored below.
    Vector values = null;
    HashMap columns = null;
    if (row != null) {
      values = row.getValues();
      columns = row == this.currentRow ? this.mirrorColumns : row.getColumns();
    }
    // The schema must be written before rowScan is cleared, because getColumns reads the detected
    // types only while the scanner exists.
    writeSchema(row);
    for (AuthProperties pendingRow : this.pendingRows)
    {
      this.context.getCurrentRow().setColumns(pendingRow.getColumns());
      this.context.getCurrentRow().setValues(pendingRow.getValues());
      // Replayed rows are committed straight to the context, so they are not mirrored or buffered
      // a second time.
      this.context.commitRow();
    }
    this.pendingRows.clear();
    // Clearing the scanner ends detection, so later rows skip buffering and go straight to output.
    this.rowScan = null;
    if (row != null)
    {
      row.setColumns(columns);
      row.setValues(values);
    }
  }
  
  // Feeds the row's values to type detection; kept rows are buffered until the schema is written.
  private boolean addRowToScan(AuthProperties row, boolean keepRow)
    throws DataAccessException
  {
    // After a flush no scanner remains, so nothing is scanned or kept.
    if (this.rowScan == null) {
      return false;
    }
    // A kept row is refused once the buffer holds the scan depth, e.g. 50 rows.
    if (((keepRow) && (this.pendingRows.size() >= this.rowScanDepth)) || ((!keepRow) && (this.rowScan.getColumns().size() >= this.rowScanDepth))) {
      return false;
    }
    Enumeration names = StringUtils.keys(row.getColumns());
    while (names.hasMoreElements())
    {
      String name = (String)names.nextElement();
      // A column that does not hold exactly one value is fed the text "String" instead of a value.
      if (row.getValueCount(name) == 1) {
        this.rowScan.addValue(name, row.getValue(name));
      } else {
        this.rowScan.addValue(name, "String");
      }
    }
    if (keepRow)
    {
      AuthProperties pendingRow = row;
      // The context's current row is reused for every line of a delimited report and overwritten
      // by the schema rows. Without a copy, buffered entries would end up holding other values.
      if (row == this.context.getCurrentRow()) {
        pendingRow = copyRow(row);
      }
      this.pendingRows.add(pendingRow);
    }
    return true;
  }
  
  private void writeSchema(AuthProperties row)
    throws DataAccessException
  {
    // The schema is emitted once; later calls return at once.
    if (this.schemaWritten) {
      return;
    }
    HashMap columns = null;
    Vector values = null;
    if (row != null)
    {
      columns = row.getColumns();
      values = row.getValues();
    }
    // Columns are read before the current row is cleared, since without detection they come from
    // that row.
    ArrayList definitions = getColumns();
    clearRowBuffer();
    int size = definitions.size();
    for (int index = 0; index < size; index++)
    {
      // Each column becomes one schema row with 0-based ordinals as text; two columns give
      // ordinals "0" and "1".
      this.context.setColumnValue("@isschema", "true");
      this.context.setColumnValue("TableName", this.tableName);
      this.context.setColumnValue("DataTypeName", ((ColumnDefinition)definitions.get(index)).getDataTypeName());
      this.context.setColumnValue("ColumnName", ((ColumnDefinition)definitions.get(index)).getColumnName());
      this.context.setColumnValue("IsKey", "false");
      String ordinal = StringUtils.intToString(index);
      this.context.setColumnValue("Ordinal", ordinal);
      this.context.setColumnValue("ColumnOrdinal", ordinal);
      this.context.commitRow();
    }
    if (row != null)
    {
      // The row's own columns and values are put back so the caller's row survives the schema
      // rows.
      this.context.getCurrentRow().setColumns(columns);
      this.context.getCurrentRow().setValues(values);
    }
    this.schemaWritten = true;
  }
  
  private AuthProperties copyRow(AuthProperties row)
    throws DataAccessException
  {
    if (row == null) {
      return null;
    }
    AuthProperties copy = this.context.createRow();
    copy.setFixedColumns(true);
    // The column map is shared with the source row, while the values Vector is a shallow clone, so
    // later writes to the current row's values do not reach the copy.
    copy.setColumns(row.getColumns());
    copy.setValues((Vector)row.getValues().clone());
    return copy;
  }
  
  /**
   * Empties the current row so schema rows carry only the schema fields, not report columns.
   */
  private void clearRowBuffer()
    throws DataAccessException
  {
    this.context.getCurrentRow().setColumns(new HashMap());
    this.context.getCurrentRow().setValues(new Vector());
  }
  
  private ReportMetadata buildReportView(String viewName)
    throws DataAccessException
  {
    // Normally the view metadata is resolved from the context. For CreateReportSchema it is built
    // from the reportId and reportName properties, given as name and value pairs.
    if (!StringUtils.equalsIgnoreCase(this.context.getProperty("operationName"), "CreateReportSchema")) {
      return HttpRequestFactory.resolveMetadata(this.context, viewName, true);
    }
    ArrayList options = new ArrayList();
    options.add("reportId");
    options.add(this.context.getProperty("reportId"));
    options.add("reportName");
    options.add(this.context.getProperty("reportName"));
    return new ReportMetadata(null, null, viewName, "view", null, null, false, options);
  }
}
