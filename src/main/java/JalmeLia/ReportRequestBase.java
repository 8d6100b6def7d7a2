package JalmeLia;

/**
 * Executor of one table request: initialize configures the service for the table the context
 * names, execute sends the request the subclass prepares and pages through the answers while they
 * name a next token, handing each row to processRow.
 */
public abstract class ReportRequestBase extends MwsRequestConfig implements RowHandler
{
	public interface ErrorHandler
	{
		void handleError(Exception e) throws DataAccessException;
	}

	protected String tableName;
	protected ConnectionSettings connection;
	protected ConnectionSettings settings;
	protected ConnectionContext context;
	protected RequestContext session;
	protected TableRequestBase tableRequest;
	protected MarketplaceHttpRequest httpRequest;
	protected MwsResultHandler reader;
	protected MwsResultHandler responseParser;
	protected AuthProperties requestParams;
	protected String url;
	protected String httpMethod = "get";
	protected boolean preloadEnabled = false;
	protected String nextToken;
	protected String basePath = "";
	protected String repeatElementXpath;
	protected String apiType;
	protected ReportMetadata metadata;
	protected TableInfo table;
	protected String[] selectedColumns = new String[0];
	protected AuthProperties mirrorOptions = new AuthProperties();
	protected ErrorHandler errorHandler = e -> {
		throw e instanceof DataAccessException ? (DataAccessException) e : new DataAccessException("500", StringUtils.getMessage(e));
	};

	@Override
	public void createComponents() throws DataAccessException
	{
		super.createComponents();
		this.tableRequest = this.endpoint;
		this.httpRequest = this.requestHandler;
	}

	public void initialize(ConnectionContext ctx) throws DataAccessException
	{
		this.context = ctx;
		this.session = ctx instanceof RequestContext ? (RequestContext) ctx : null;
		this.connection = this.settings = ctx.getSettings();
		configure(ctx);
		this.reader = this.responseParser = this.formatConfig;
		this.apiType = this.schema;
		Object table = ctx.getAttribute("table");
		if (table instanceof TableInfo)
		{
			this.table = (TableInfo) table;
			this.tableName = this.table.getName();
			this.tableRequest.setTable(this.table);
			this.tableRequest.setCriteria(ctx.getAttribute("query"));
		}
		this.requestParams = this.properties.copy();
	}

	/** Called once every answer has been read, before finish. */
	public void complete(ConnectionContext ctx) throws DataAccessException
	{
	}

	public void afterExecute() throws DataAccessException
	{
	}

	public void useCsvSource(CsvSource source)
	{
		this.httpRequest.setCsvSource(source);
	}

	/** Builds the table request from the statement, after the subclass has set it up. */
	public void applyDefaults() throws DataAccessException
	{
		this.tableRequest.build();
	}

	public void prepareRequest() throws DataAccessException
	{
	}

	public void preprocessRow(AuthProperties row) throws DataAccessException
	{
	}

	/** Outputs the row (the context's current row). */
	public void processRow(AuthProperties row) throws DataAccessException
	{
		this.context.commitRow();
	}

	public void execute() throws DataAccessException
	{
		this.requestParams = this.properties.copy();
		prepareRequest();
		executeRequest(this.errorHandler, this.requestParams, this, this.responseParser);
		afterExecute();
	}

	public void finish() throws DataAccessException
	{
	}

	public void unregister(Object handler)
	{
	}

	/**
	 * Sends the prepared request and hands its rows to handler; while an answer names a next
	 * token (the rows@next path), prepares the request again for that token and sends it.
	 */
	protected void executeRequest(ErrorHandler errors, AuthProperties props, RowHandler handler, MwsResultHandler parser) throws DataAccessException
	{
		while (true)
		{
			props.set("repeatelementxpath", StringUtils.defaultIfEmpty(this.repeatElementXpath, this.basePath));
			props.set("url", requestUrl(props));
			props.set("method", this.httpMethod);
			String response;
			try
			{
				response = this.httpRequest.execute(this.settings, this.session, props);
			}
			catch (Exception e)
			{
				errors.handleError(e);
				return;
			}
			if (parser.getFormat() == ReportFormat.CSV && this.httpRequest.getCsvSource() != null)
			{
				readCsv(response, StringUtils.defaultIfEmpty(props.get("Delimiter"), ","), this.httpRequest.getCsvSource());
				return;
			}
			MwsResultHandler.Result result = parser.parse(response, props);
			for (AuthProperties row : result.rows)
			{
				fillFromFilters(row);
				preprocessRow(row);
				if (this.context != null)
					this.context.setCurrentRow(row);
				handler.processRow(row);
			}
			if (StringUtils.isEmpty(result.next))
				return;
			this.nextToken = result.next;
			this.requestParams = this.properties.copy();
			props = this.requestParams;
			prepareRequest();
		}
	}

	/** Hands a delimited report to source field by field, line by line (tab-delimited text has no quoting). */
	private static void readCsv(String text, String delimiter, CsvSource source) throws DataAccessException
	{
		org.apache.commons.csv.CSVFormat format = org.apache.commons.csv.CSVFormat.DEFAULT.builder().setDelimiter(delimiter)
				.setQuote(delimiter.equals("\t") ? null : Character.valueOf('"')).get();
		try (org.apache.commons.csv.CSVParser parser = org.apache.commons.csv.CSVParser.parse(text, format))
		{
			for (org.apache.commons.csv.CSVRecord record : parser)
			{
				for (String field : record)
					source.onField(field);
				source.onRowEnd();
			}
		}
		catch (java.io.IOException | java.io.UncheckedIOException e)
		{
			throw new DataAccessException("500", "The report could not be read: " + StringUtils.getMessage(e));
		}
	}

	/**
	 * A column the answer leaves out takes the one value its equality filter sent (a path
	 * parameter, a granularity), so that the engine's own filtering keeps the row.
	 */
	private void fillFromFilters(AuthProperties row)
	{
		if (this.tableRequest == null)
			return;
		java.util.HashMap<String, String> sent = new java.util.HashMap<String, String>();
		for (ReportColumn c : this.tableRequest.getCriteria().values())
		{
			ColumnSpec col = c.getColumn();
			String type = col == null ? "DateTime" : col.getProperty("other:filtertype");
			if (c.getOperator() == Operator.EQUAL && !StringUtils.equalsIgnoreCase(type, "DateTime"))
				sent.put(col.getName(), sent.containsKey(col.getName()) || c.getValue() == null || (StringUtils.equalsIgnoreCase(type, "List") && c.getValue().contains(",")) ? null : c.getValue());
		}
		// An identifier filter (a SellerSKU, an EAN) leaves the filters once it is sent as identifiers.
		String ids = this.tableRequest instanceof AmazonTableRequest ? ((AmazonTableRequest) this.tableRequest).getQueryParams().get("identifiers") : null;
		if (ids != null && !ids.contains(",") && this.table != null)
			for (ColumnSpec col : this.table.getColumns())
				if (StringUtils.equalsIgnoreCase(col.getProperty("other:filtername"), ((AmazonTableRequest) this.tableRequest).getQueryParams().get("identifiersType")))
					sent.put(col.getName(), ids);
		for (java.util.Map.Entry<String, String> e : sent.entrySet())
			if (e.getValue() != null && StringUtils.isEmpty(row.get(e.getKey())))
				row.put(e.getKey(), e.getValue());
	}

	/**
	 * The URL to send: the XML API's service URL, or the JSON API's built URL with its {Name}
	 * placeholders filled from the table's parameters or its path parameters (those are then left
	 * out of the query);
	 * when the prepared url ends in "/" (a get operation) the single parameter's value is
	 * appended as the last path segment.
	 */
	private String requestUrl(AuthProperties props) throws DataAccessException
	{
		if (this.tableRequest == null)
			return this.url;
		if (StringUtils.equalsIgnoreCase(this.schema, "MarketPlace") || !(this.tableRequest instanceof AmazonTableRequest))
			return this.tableRequest.getUrl();
		AmazonTableRequest req = (AmazonTableRequest) this.tableRequest;
		String full = req.getUrl();
		java.util.Hashtable<String, String> params = req.getQueryParams();
		for (String name : params.keySet())
		{
			if (full.contains("{" + name + "}"))
			{
				full = full.replace("{" + name + "}", StringUtils.urlEncode(params.get(name), true));
				props.add("pathparamname#", name);
			}
		}
		int q = full.indexOf('?');
		if (q > 0)
		{
			String path = full.substring(0, q), rest = "";
			for (String pair : full.substring(q + 1).split("&"))
			{
				String name = java.net.URLDecoder.decode(pair.substring(0, pair.indexOf('=')), java.nio.charset.StandardCharsets.UTF_8);
				if (path.contains("{" + name + "}"))
					path = path.replace("{" + name + "}", pair.substring(pair.indexOf('=') + 1));
				else
					rest = rest + (rest.isEmpty() ? "?" : "&") + pair;
			}
			full = path + rest;
		}
		if (this.url != null && this.url.endsWith("/") && this.nextToken == null && params.size() == 1 && !full.contains("?"))
		{
			String name = params.keys().nextElement();
			full = full + "/" + StringUtils.urlEncode(params.get(name), true);
			props.add("pathparamname#", name);
		}
		return full;
	}

	public boolean supportsPaging(String action)
	{
		return isPaginatedAction(action);
	}

	public String getNextTokenParameterName(String action)
	{
		return getNextTokenName(action);
	}

	public String getResultPath(String apiName, boolean isEnvelope)
	{
		return buildResultPath(apiName, isEnvelope);
	}

	public String getParameter(java.util.Hashtable<String, String> table, String key) throws DataAccessException
	{
		return findMatchingValue(table, key);
	}
}
