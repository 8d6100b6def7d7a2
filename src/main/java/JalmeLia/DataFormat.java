package JalmeLia;

/** Response formats under the names the service configuration uses. */
public class DataFormat
{
	public static final ReportFormat XML = ReportFormat.XML;
	public static final ReportFormat JSON = ReportFormat.JSON;
}
