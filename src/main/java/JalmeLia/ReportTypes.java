package JalmeLia;

/** Report type facts. */
public class ReportTypes
{
	/** Report types whose data needs a restricted-data token. */
	public static final String[] RESTRICTED = { "GET_AMAZON_FULFILLED_SHIPMENTS_DATA_GENERAL", "GET_FLAT_FILE_ACTIONABLE_ORDER_DATA_SHIPPING",
			"GET_ORDER_REPORT_DATA_SHIPPING", "GET_EASYSHIP_DOCUMENTS", "GET_GST_MTR_B2B_CUSTOM", "GET_VAT_TRANSACTION_DATA",
			"SC_VAT_TAX_REPORT" };

	public enum Format
	{
		JSON, XML, CSV, TSV, XLSX, PDF, UNKNOWN
	}
}
