package JalmeLia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A stored procedure of the JSON API: one request to the path its schema file names
 * (other:fullurl, with {Name} filled from the path parameters and any other path parameter
 * appended), answered into the procedure's context.
 */
public abstract class RestOperation
{
	protected RequestContext row;
	protected ConnectionSettings settings;
	protected String procedureName;
	protected TableInfo procedure;
	protected AuthProperties requestSettings;
	protected List<NameValuePair> pathParameters = new ArrayList<NameValuePair>();
	protected AmazonTableRequest parameterHandler;
	protected String fileDataXPath;
	protected String fileData;

	public abstract void execute(ConnectionSettings settings, RequestContext context, ResultHandler handler) throws DataAccessException;

	/** Takes the context and the procedure's definition, and configures the service for the connection. */
	protected void initialize(ConnectionSettings settings, RequestContext context, ResultHandler handler, boolean json) throws DataAccessException
	{
		this.settings = settings;
		this.row = context;
		this.procedureName = context.getProperty("procedureName");
		this.procedure = MarketplaceProcedures.definition(settings, this.procedureName);
		MwsRequestConfig config = new MwsRequestConfig();
		config.configure(context);
		this.requestSettings = config.properties;
		this.parameterHandler = (AmazonTableRequest) config.endpoint;
		this.fileDataXPath = this.procedure.getProperty("other:filedataxpath");
	}

	protected void sendRequest(String method, String contentType, String body, JsonResponseReader reader) throws DataAccessException
	{
		String path = StringUtils.defaultIfEmpty(this.procedure.getProperty("other:fullurl"), "");
		List<String> rest = new ArrayList<String>();
		for (Iterator<NameValuePair> it = this.pathParameters.iterator(); it.hasNext();)
		{
			NameValuePair p = it.next();
			if (path.contains("{" + p.name + "}"))
			{
				path = path.replace("{" + p.name + "}", StringUtils.urlEncode(p.value, true));
				it.remove();
			}
			else
				rest.add(p.name);
		}
		path += HttpRequestFactory.buildPath(this.pathParameters, rest.toArray(new String[0]), true);
		this.requestSettings.set("url", this.parameterHandler.getBaseUrl() + "/" + path);
		this.requestSettings.set("method", method);
		this.requestSettings.set("contenttype", contentType);
		if (!method.equals("GET"))
			this.requestSettings.set("postdata", body);
		reader.read(new MarketplaceHttpRequest().execute(this.settings, this.row, this.requestSettings));
	}
}
