package JalmeLia;

/** The form of a response or report the reader parses. */
public enum ReportFormat
{
	XML, JSON, CSV, XML_STREAM_AGGREGATES, JSON_STREAM_AGGREGATES
}
