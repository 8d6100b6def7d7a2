package JalmeLia;

/**
 * Builds the request that changes rows of a REST table: the table request (payload) is made for
 * the statement's table, with its SET values and WHERE filters, and the subclass sets the
 * method, content type and body.
 */
public abstract class RequestBuilder
{
	protected String resource;
	protected AmazonTableRequest payload;
	protected AuthProperties request;

	public abstract void prepare(ConnectionSettings settings, SqlQuery query, RequestHeader header) throws DataAccessException;

	protected void initialize(ConnectionSettings settings, SqlQuery query, RequestHeader header) throws DataAccessException
	{
		UpdateQuery statement = (UpdateQuery) query;
		RequestContext context = statement.getContext();
		TableInfo table = (TableInfo) context.getAttribute("table");
		this.resource = table.getName();
		MwsRequestConfig config = new MwsRequestConfig();
		config.configure(context);
		this.request = config.properties;
		this.payload = (AmazonTableRequest) config.endpoint;
		this.payload.setTable(table);
		this.payload.columnExpressions = (ExpressionList<Expression>) statement.getTable().getColumns();
		this.payload.setResource(table.getProperty("other:api"));
		this.payload.setOperation(table.getProperty("other:action"));
		this.payload.setPathOverride(table.getProperty("other:fullurl"));
		this.payload.setOperation(table.getProperty("other:operation"));
		this.payload.setSellerId(settings.getProperty("SellerId"));
		this.payload.setCriteria(statement);
		this.payload.build();
	}

	protected void setRequest(String method, String contentType, String body) throws DataAccessException
	{
		this.request.set("method", method);
		this.request.set("contenttype", contentType);
		this.request.set("postdata", body);
		this.request.set("url", this.payload.getUrl());
	}

	public AuthProperties getRequest()
	{
		return this.request;
	}
}
