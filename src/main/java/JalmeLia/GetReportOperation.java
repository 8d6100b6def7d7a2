/*
 * Fetches a report through ApiRequestOperation calls and downloads it with
 * ReportDownloadOperation, reusing one AuthProperties object whose operationName and related keys
 * change before each call. With Schema set to MarketPlace, a given ReportId is used directly;
 * otherwise a report is requested and polled until it has a generated ID. With any other schema, a
 * GetReport call returns a URL and compression algorithm, which are then set for a DownloadReport
 * call. Both paths end in the same download step, which copies MD5SUM, Success and FileData into
 * the outputs and completes the result.
 */
package JalmeLia;

public class GetReportOperation implements Operation {
	private final boolean allowGetReport;
	private final String reportIdParamName;
	  
	public GetReportOperation() {
		// The defaults allow GetReport under MarketPlace and read the report ID from the
		// ReportDocumentId input.
		this(true, "ReportDocumentId");
	}
	  
	public GetReportOperation(boolean allowGetReport, String reportIdParamName) {
		this.allowGetReport = allowGetReport;
		this.reportIdParamName = reportIdParamName;
	}
	  
	@Override
	public void execute(ConnectionContext context) throws DataAccessException {
		AuthProperties authProps = context.getProperties();
		
		Utils.copyInputs(context.getInputs(), authProps, false);
	    
	    ConnectionSettings settings = (ConnectionSettings) context.getObject("connection");
	    		
	    // Supplying a DownloadPath requires the diskio capability before anything else runs.
	    if (!Utils.isNullOrEmpty(context.getInput("DownloadPath"))) {	
			settings.requireCapability("diskio", "GetReport");	
		}
	    
	    // The match ignores case, so both MarketPlace and Marketplace take this path.
	    if (Utils.equalsIgnoreCase(settings.getProperty("Schema"), "MarketPlace")) {
	      if (!allowGetReport) {
	        throw ErrorFactory.newError("GetReport", "The operation {0} is not supported while using Schema=Marketplace", new Object[] {
	          "GetReport" });
	      }

	      // Without a ReportId a new report is created, and creating one needs both ReportType and
	      // StartDate.
	      if (Utils.isNullOrEmpty(context.getInput("ReportId"))) {
	        if ((Utils.isNullOrEmpty(context.getInput("ReportType"))) || (Utils.isNullOrEmpty(context.getInput("StartDate")))) {
	          throw ErrorFactory.newError("500", "In case a ReportID is not specified, the attribute ReportType and StartDate is required by GetReport in order to create a new report.", new Object[0]);
	        }

	        authProps.set("operationName", "RequestReport");

	        AuthProperties[] reportResult = context.invoke(new ApiRequestOperation(), authProps);
	        if (reportResult.length == 0) {
	          throw new DataAccessException("500", "Failed to create a report.");
	        }

	        context.setOutput("ReportRequestId", reportResult[0].get("ReportRequestId"));

	        authProps.set("operationName", "GetReportRequestList");
	        authProps.set("RepeatElementXpath", "GetReportRequestListResponse/GetReportRequestListResult/ReportRequestInfo/");
	        authProps.set("requestparametername#", "ReportRequestIdList.Id.1");
	        authProps.set("requestparametervalue#", reportResult[0].get("reportrequestid"));

	        // The poll delay passed to Utils.waitFor is 10000 normally and 1 when an HTTPTestFile
	        // property is configured.
	        int timeout = 1;
	        if (Utils.isNullOrEmpty(settings.getProperty("HTTPTestFile"))) {
	          timeout = 10000;
	        }

	        // The loop has no attempt limit. It ends on a generated report ID, on a _DONE_NO_DATA_
	        // status, or on the exception thrown for an empty response.
	        while (true)
	        {
	          Utils.waitFor(this, timeout);

	          reportResult = context.invoke(new ApiRequestOperation(), authProps);

	          if (reportResult.length == 0) {
	            throw ErrorFactory.newError("500", "Failed to retrieve the report!", new Object[0]);
	          }

	          if (!Utils.isNullOrEmpty(reportResult[0].get("GeneratedReportID"))) {
	            break;
	          }

	          // A finished report with no data completes the result with Success set to false and
	          // skips the download.
	          if (Utils.equalsIgnoreCase(reportResult[0].get("ReportProcessingStatus"), "_DONE_NO_DATA_")) {
	            context.setOutput("Success", "false");

	            context.setOutput("ReportProcessingStatus", "_DONE_NO_DATA_");

	            context.completeResult();
	            return;
	          }
	        }

	        String reportId = reportResult[0].get("GeneratedReportID");

	        context.setOutput("GeneratedReportID", reportResult[0].get("GeneratedReportID"));
	        context.setOutput("ReportProcessingStatus", reportResult[0].get("ReportProcessingStatus"));

	        // The generated ID is handed to the GetReport call set up just below.
	        authProps.set("ReportID", reportId); }
	      
	      authProps.set("operationName", "GetReport");
	    }
	    else
	    {
	      if (Utils.isNullOrEmpty(context.getInput(this.reportIdParamName))) {
	        throw new DataAccessException("500", this.reportIdParamName + " is required.");
	      }

	      authProps.set("operationName", "GetReport");
	      authProps.set("RepeatElementXpath", "/");

	      // This call returns the report's download URL and compression algorithm, which the
	      // DownloadReport call below uses.
	      AuthProperties[] linkResult = context.invoke(new ApiRequestOperation(new String[] { "compressionAlgorithm" }), authProps);

	      if (linkResult.length == 0) {
	        throw ErrorFactory.newError("500", "Failed to retrieve the report!", new Object[0]);
	      }

	      authProps.set("operationName", "DownloadReport");
	      authProps.set("RepeatElementXpath", "/payload/");
	      authProps.set("url", linkResult[0].get("url"));
	      authProps.set("compressionAlgorithm", linkResult[0].get("compressionAlgorithm"));
	      context.setOutput("url", linkResult[0].get("url"));
	    }

	    AuthProperties[] reportResult = context.invoke(new ReportDownloadOperation(), authProps);

	    // Outputs are copied only when the download returned a row; the result is completed either
	    // way.
	    if ((reportResult != null) && (reportResult.length > 0)) {
	      context.setOutput("MD5SUM", reportResult[0].get("MD5SUM"));

	      context.setOutput("Success", reportResult[0].get("Success"));

	      context.setOutput("FileData", reportResult[0].get("FileData"));
	    }

	    context.completeResult();
	}

	@Override
	public String getName() {
		return null;
	}
}
