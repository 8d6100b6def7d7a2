package JalmeLia;

/** The header template of JSON service calls: name/value pairs filled by StringUtils.applyTemplate. */
public class AwsDefaults
{
	public static final String[] headerTemplate = { "header:name#", "Content-Type", "header:value#", "application/x-amz-json-1.1" };
}
