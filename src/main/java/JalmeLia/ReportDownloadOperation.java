package JalmeLia;

import java.security.MessageDigest;
import java.util.Base64;

/**
 * Downloads a report: XML API, the GetReport action for the ReportID; JSON API, the document's
 * url (unsigned, gunzipped when compressionAlgorithm is GZIP). Outputs the data Base64-encoded as
 * FileData, or writes it to DownloadPath, with its MD5SUM (hex) and Success.
 */
public class ReportDownloadOperation implements Operation
{
	@Override
	public void execute(ConnectionContext context) throws DataAccessException
	{
		AuthProperties props = context.getProperties();
		ConnectionSettings settings = context.getSettings();
		byte[] data;
		if (StringUtils.equalsIgnoreCase(settings.getProperty("Schema"), "MarketPlace"))
		{
			MwsRequestConfig config = new MwsRequestConfig();
			config.configure(context);
			AuthProperties request = config.properties;
			request.set("action", "GetReport");
			request.set("version", "2009-01-01");
			request.set("url", ((AmazonTableRequest) config.endpoint).getBaseUrl() + "/Reports/2009-01-01/");
			request.remove("requestparametername#");
			request.remove("requestparametervalue#");
			request.add("requestparametername#", "ReportId");
			request.add("requestparametervalue#", props.get("ReportID"));
			data = ByteUtils.toBytes(new MarketplaceHttpRequest().execute(settings, context, request));
		}
		else
			data = MarketplaceHttpRequest.download(settings, props);
		String path = props.get("DownloadPath");
		try
		{
			StringBuilder md5 = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data))
				md5.append(String.format("%02x", b & 0xff));
			if (StringUtils.isEmpty(path))
				context.setOutput("FileData", Base64.getEncoder().encodeToString(data));
			else
				java.nio.file.Files.write(java.nio.file.Paths.get(path), data);
			context.setOutput("MD5SUM", md5.toString());
		}
		catch (Exception e)
		{
			throw new DataAccessException("500", "The report could not be saved: " + StringUtils.getMessage(e));
		}
		context.setOutput("Success", "true");
		context.push();
	}
}
