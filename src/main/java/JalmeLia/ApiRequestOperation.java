package JalmeLia;

/**
 * One reports request named by the bag's operationName. XML API: the action of that name on
 * Reports/2009-01-01 (RequestReport with ReportType, StartDate, EndDate, ReportOptions;
 * GetReportRequestList; GetReport with the ReportId); rows are the elements at
 * RepeatElementXpath, by default the action's ReportRequestInfo. JSON API (GetReport): the
 * report document's link, GET reports/2021-06-30/documents/{ReportDocumentId}; the row is the
 * element at RepeatElementXpath (by default the answer). Each row's child elements are its
 * columns; the extra output columns are always present.
 */
public class ApiRequestOperation extends MarketplaceHttpRequest
{
	private final String[] extraOutputColumns;

	public ApiRequestOperation()
	{
		this(new String[0]);
	}

	public ApiRequestOperation(String[] extraOutputColumns)
	{
		this.extraOutputColumns = extraOutputColumns;
	}

	@Override
	public void execute(ConnectionContext context) throws DataAccessException
	{
		AuthProperties props = context.getProperties();
		MwsRequestConfig config = new MwsRequestConfig();
		config.configure(context);
		AuthProperties request = config.properties;
		String base = ((AmazonTableRequest) config.endpoint).getBaseUrl();
		String operation = props.get("operationName");
		String repeat = props.get("RepeatElementXpath");
		MwsResultHandler parser = new MwsResultHandler();
		if (StringUtils.equalsIgnoreCase(config.schema, "MarketPlace"))
		{
			request.set("action", operation);
			request.set("version", "2009-01-01");
			request.set("url", base + "/Reports/2009-01-01/");
			for (String name : new String[] { "ReportType", "StartDate", "EndDate", "ReportOptions", "ReportId" })
			{
				if (!StringUtils.isEmpty(props.get(name)))
				{
					request.add("requestparametername#", name);
					request.add("requestparametervalue#", props.get(name));
				}
			}
			repeat = StringUtils.defaultIfEmpty(repeat, "/" + operation + "Response/" + operation + "Result/ReportRequestInfo");
			parser.setFormat(ReportFormat.XML_STREAM_AGGREGATES);
		}
		else
		{
			String id = StringUtils.firstNonEmpty(props.get("ReportDocumentId"), props.get("requestparametervalue#"));
			request.set("url", base + "/" + StringUtils.defaultIfEmpty(props.get("api"), "reports") + "/2021-06-30/"
					+ StringUtils.defaultIfEmpty(props.get("operation"), "documents") + "/" + StringUtils.urlEncode(id, true));
			request.add("pathparamname#", "ReportDocumentId");
			repeat = StringUtils.defaultIfEmpty(repeat, "/");
			parser.setFormat(ReportFormat.JSON_STREAM_AGGREGATES);
		}
		request.set("repeatelementxpath", repeat);
		for (AuthProperties row : parser.parse(execute(context.getSettings(), context, request), request).rows)
		{
			for (String name : this.extraOutputColumns)
				context.setOutput(name, row.get(name));
			for (String name : row.getNames())
				context.setOutput(name, row.get(name));
			context.push();
		}
	}
}
