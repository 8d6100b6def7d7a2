package JalmeLia;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;

/**
 * Submits a feed through one of two request flows chosen by the schema name. The "MarketPlace"
 * flow posts an XML envelope and then polls by FeedSubmissionId. The other flow creates a feed
 * document, uploads the body, creates the feed and polls once by feedId. This class is its own
 * result callback.
 */
public class SubmitFeedProcedure extends MwsRequestConfig implements ResultCallback, ConnectionInitializer
{
	private String	 marketplace;
	private ParameterSet	 parameters;
	DbConnection connection;
	private boolean	 done					= false;
	private boolean	 procedurePooling		= false;
	private String	 feedSubmissionId		= "";
	protected ResultRow[] results;
	private String	 feedName;					// Which feed the user wants to request (ie Inventory, Product, etc)
	private ArrayList<String> marketplaceIds	= new ArrayList<String>();
	private String contentType = "text/xml; charset=utf-8";

	@Override
	public String getServiceName()
	{
		return "";
	}

	@Override
	public void configure( ExecutionContext ctxt ) throws DataAccessException
	{
		super.configure( ctxt );
		marketplace	= requestProps.get("MarketPlace");
		parameters = ProcedureMetadata.getParameters(session, ProcedureMetadata.normalizeName(procedureName));
		connection = session.getConnection();
	}

	@Override
	public void execute( ExecutionContext ctxt ) throws DataAccessException
	{
		configure( ctxt );

		// getFeedType and pollFeedStatus test the same schema name, so all three places must agree
		// on which flow is active.
		if (Util.equalsIgnoreCase(schema, "MarketPlace"))
		{

			url    = getBaseUrl(marketplace);
			url += "/Feeds/2009-01-01";

			// Defaults to true when absent. When false, handleResult pushes each response row
			// directly and the wait loop below never runs.
			procedurePooling           = Util.toBoolean( requestProps.get("ProcedurePooling"), true);
			feedName = procContext.getInput("Feed");

			if (Util.isEmpty(feedName))
			{
				throw ErrorFactory.newError("SubmitFeed", "The Feed Name is a required input");
			}

			requestProps.set("marketplaceId", getMarketplaceId(marketplace));
			requestProps.set("url", url);
			requestProps.set("repeatelementxpath", "/SubmitFeedResponse/SubmitFeedResult/FeedSubmissionInfo");
			requestProps.set("requestType", "POST");
			requestProps.set("action","SubmitFeed");
			requestProps.set("version", "2009-01-01");
			requestProps.set("feedtype", getFeedType(feedName));
			requestProps.set("postdata", buildPostData(feedName));

			// Passing this as callback lets handleResult store feedsubmissionid before the loop
			// polls with it.
			procContext.execute( new FeedRequestHandler(), requestProps, this);

			// feed processing loop
			while (!done && procedurePooling)
			{

				// Wait before asking for the feed status again
				try
				{
					// Waits ten seconds between polls. The loop ends once pollFeedStatus sets done or
					// throws, and an interrupted sleep surfaces as error 500.
					Thread.sleep(10000);
				}
				catch ( Exception e )
				{
					throw new DataAccessException("500", Util.errorMessage( e ));
				}

				// This flow's status query uses the feedSubmissionId captured in handleResult, so
				// no feedId is passed.
				pollFeedStatus( null);
			}
		}
		else    //Feeds 2.0
		{
			String feedDocumentId; // The id of the new feed document, obtained from the createFeedDocument API response
			String uploadUrl; //The URL to upload the feed document to

			// validation
			if(Util.isEmpty(requestProps.get("marketplaceids")))
			{
				throw ErrorFactory.newError("SubmitFeed", "The input parameter 'marketplaceIds' is required.");
			}

			// Values placed in postData are stored already quoted as JSON strings. Only a single
			// marketplace id is sent.
			marketplaceIds.add("\"" + requestProps.get("marketplaceids") + "\"");

			url	= getBaseUrl(marketplace);
			url += "/feeds/2021-06-30/documents";

			procedurePooling = Util.toBoolean( requestProps.get("ProcedurePooling"), true);

			feedName = procContext.getInput("Feed");

			if (Util.isEmpty(feedName))
			{
				throw ErrorFactory.newError("SubmitFeed", "The Feed Name is a required input");
			}

			String feedAggregateName = feedName + "FeedAggregate";

			// Without an aggregate, every column of this feed (its postdataxpath under the feed's
			// name) marked requiredIfAggregateEmpty needs a value, and all missing names are
			// reported in one error.
			if (Util.isEmpty(procContext.getInput(feedAggregateName)))
			{
				ArrayList<String> vMissingInput = new ArrayList<String>();

				for ( Column2 p : parameters.getColumns() )
				{
					boolean required = Util.toBoolean(p.getProperty("other:requiredIfAggregateEmpty"), false);
					if ( required && Util.startsWith(p.getProperty("other:postdataxpath"), feedName + "/", true) && Util.isEmpty(requestProps.get(p.getName())) )
					{
						vMissingInput.add(p.getName());
					}
				}

				if(vMissingInput.size() > 0)
				{
					throw new DataAccessException("500", Util.format("Missing required parameter '{0}' for stored procedure {1}!",
							new String[] {Util.join(", ", vMissingInput), parameters.getNamePart(0)}));
				}
			}

			String feedContentType = Util.ifEmpty(procContext.getInput("FeedContentType"), contentType);

			// obtain the upload destination
			requestProps.set("url", url);
			requestProps.set("requestType", "POST");
			// This first request only declares the content type. Its response supplies the
			// feedDocumentId and the upload url.
			requestProps.set("postdata", "{\n \"contentType\":\"" + feedContentType + "\"\n}");

			ResultRow[] vRs = procContext.executeQuery(new FeedRequestHandler(), requestProps);

			if (vRs.length == 0)
			{
				throw new DataAccessException("500", "Failed to retrieve feedDocumentID.");
			}

			feedDocumentId = vRs[0].get("feedDocumentId");
			uploadUrl = vRs[0].get("url");

			// upload the feed message to the indicated location
			requestProps = ctxt.createProperties();

			// The property set is rebuilt from the context so the url, postdata and method of the
			// document request do not carry into the upload.
			Util.copyProperties(ctxt.getProperties(), requestProps, false);

			requestProps.set("url", uploadUrl);
			requestProps.set("requestType", "PUT");

			try
			{
				String localPath = procContext.getInput("LocalPath");
				InputStream stInput = (InputStream)procContext.getAttribute("stream:content");
				// With neither LocalPath nor a stream, the XML envelope is built from the inputs.
				// Otherwise raw bytes go through the "postdata" attribute and need diskio access,
				// and LocalPath takes precedence over the stream.
				if (Util.isEmpty(localPath) && stInput == null)
				{
					requestProps.set("postdata", buildPostData(feedName));
				}
				else
				{
					session.checkAccess("diskio", "SubmitFeed");
					byte[] input;
					if(!Util.isEmpty(localPath))
					{
						input = FileLoader.readBytes(this.procContext, localPath, 2);
					}
					else
					{
						input = Util.readAll(stInput);
					}

					procContext.setAttribute("postdata", input);
				}

				// The upload goes to the returned URL without a request signature and with the
				// feed's own content type.
				requestProps.set("noSignature", "true");
				requestProps.set("contenttype", feedContentType);

				procContext.execute( new FeedRequestHandler(), requestProps, this);
			}
			finally
			{
				// Cleared in finally so the uploaded bytes cannot reach a later request on the
				// same context, even when the upload fails.
				procContext.setAttribute("postdata", (Object)null);
			}

			//submit the feed via the feed API
			Hashtable <String, Object> postData = new Hashtable<String, Object>();
			postData.put("feedType", "\"" + getFeedType(feedName) + "\"");
			postData.put("inputFeedDocumentId", "\"" + feedDocumentId + "\"");
			postData.put("marketplaceIds", marketplaceIds);

			for(Column2 p : parameters.getColumns())
			{
				String parameterName = p.getName();
				String postDataNode = p.getProperty("other:postdataxpath");
				String inValue = requestProps.get(parameterName);

				// Only parameters whose postdataxpath starts with "feedOptions" (case-insensitive)
				// and have a value are sent, keyed by that path.
				if (Util.startsWith(postDataNode, "feedOptions", true) && !Util.isEmpty(inValue))
				{
					postData.put(postDataNode, "\"" + inValue + "\"");
				}
			}

			String jsonPostData = buildJsonBody(postData);

			//Submit createFeed request
			url = getBaseUrl(marketplace);
			url += "/feeds/2021-06-30/feeds";

			requestProps.set("url", url);
			requestProps.set("postdata", jsonPostData);
			requestProps.set("requestType", "POST");
			// Cleared so the createFeed request is signed again and uses the default content type.
			requestProps.set("noSignature", (String)null);
			requestProps.set("contenttype", (String)null);

			ResultRow[] vRs2 = procContext.executeQuery(new FeedRequestHandler(), requestProps);

			if(vRs2.length == 0 )
			{
				throw new DataAccessException("500", "Failed to submit createFeed request");
			}

			// Kick off the polling
			pollFeedStatus(vRs2[0].get("feedId"));
		}
	}

	/**
	 * Maps a case-insensitive feed name to its API feed type. The "MarketPlace" schema uses the
	 * underscore-wrapped form, e.g. "Price" gives "_POST_PRODUCT_PRICING_DATA_" there and
	 * "POST_PRODUCT_PRICING_DATA" otherwise. CartonContentsRequest has one form only, and unknown
	 * names throw.
	 */
	private String getFeedType(String feedName) throws DataAccessException
	{
		if (Util.equalsIgnoreCase(feedName, "Inventory"))
		{
			return Util.equalsIgnoreCase(schema, "MarketPlace") ? "_POST_INVENTORY_AVAILABILITY_DATA_" : "POST_INVENTORY_AVAILABILITY_DATA";
		}
		else if (Util.equalsIgnoreCase(feedName, "Product"))
		{
			return Util.equalsIgnoreCase(schema, "MarketPlace") ? "_POST_PRODUCT_DATA_" : "POST_PRODUCT_DATA";
		}
		else if (Util.equalsIgnoreCase(feedName, "Price"))
		{
			return Util.equalsIgnoreCase(schema, "MarketPlace") ? "_POST_PRODUCT_PRICING_DATA_" : "POST_PRODUCT_PRICING_DATA";
		}
		else if (Util.equalsIgnoreCase(feedName, "ProductImage"))
		{
			return Util.equalsIgnoreCase(schema, "MarketPlace") ? "_POST_PRODUCT_IMAGE_DATA_" : "POST_PRODUCT_IMAGE_DATA";
		}
		else if (Util.equalsIgnoreCase(feedName, "Relationship"))
		{
			return Util.equalsIgnoreCase(schema, "MarketPlace") ? "_POST_PRODUCT_RELATIONSHIP_DATA_" : "POST_PRODUCT_RELATIONSHIP_DATA";
		}
		else if (Util.equalsIgnoreCase(feedName, "Override"))
		{
			return Util.equalsIgnoreCase(schema, "MarketPlace") ? "_POST_PRODUCT_OVERRIDES_DATA_" : "POST_PRODUCT_OVERRIDES_DATA";
		}
		else if (Util.equalsIgnoreCase(feedName, "OrderAcknowledgement"))
		{
			return Util.equalsIgnoreCase(schema, "MarketPlace") ? "_POST_ORDER_ACKNOWLEDGEMENT_DATA_" : "POST_ORDER_ACKNOWLEDGEMENT_DATA";
		}
		else if (Util.equalsIgnoreCase(feedName, "OrderAdjustment"))
		{
			return  Util.equalsIgnoreCase(schema, "MarketPlace") ? "_POST_PAYMENT_ADJUSTMENT_DATA_" : "POST_PAYMENT_ADJUSTMENT_DATA";
		}
		else if (Util.equalsIgnoreCase(feedName, "OrderFulfillment"))
		{
			return Util.equalsIgnoreCase(schema, "MarketPlace") ? "_POST_ORDER_FULFILLMENT_DATA_" : "POST_ORDER_FULFILLMENT_DATA";
		}
		else if (Util.equalsIgnoreCase(feedName, "OrderSourcingOnDemand"))
		{
			return Util.equalsIgnoreCase(schema, "MarketPlace") ? "_POST_EXPECTED_SHIP_DATE_SOD_" : "POST_EXPECTED_SHIP_DATE_SOD";
		}
		else if (Util.equalsIgnoreCase(feedName, "VATInvoice"))
		{
			return Util.equalsIgnoreCase(schema, "MarketPlace") ? "_UPLOAD_VAT_INVOICE_" : "UPLOAD_VAT_INVOICE";
		}
		else if (Util.equalsIgnoreCase(feedName, "CartonContentsRequest"))
		{
			return "POST_FBA_INBOUND_CARTON_CONTENTS";
		}
		else
		{
			throw ErrorFactory.newError("SubmitFeed", "The Feed Name {0} is not supported.", feedName);
		}
	}

	/**
	 * Builds one Message per aggregate row. XPath indices are 0-based while MessageIDs start at 1,
	 * so three rows give Message[0..2] with MessageID 1..3. Without an aggregate, a single message
	 * is built from the procedure inputs.
	 */
	private String buildPostData(String feedName) throws DataAccessException
	{
		XmlDocument xml = createEnvelopeHeader(requestProps.get("SellerId"));

		// Set the message type
		xml.set("/AmazonEnvelope/MessageType", feedName);

		String feedAggregateName = feedName + "FeedAggregate";
		if (!Util.isEmpty(procContext.getInput(feedAggregateName)))
		{
			ResultRow[] vRs = null;
			try
			{
				vRs = AggregateParser.parse(connection, this.procContext.getInput(feedAggregateName), feedAggregateName, "", true, true);
			}
			catch (Exception e)
			{
				throw new StreamException(e);
			}
			if (vRs.length == 0)
			{
				throw new DataAccessException("500", "InventoryFeedAggregate parameter must not contain an empty aggregate or temporary table.");
			}

			// Acquire Data
			for (int idx = 0; idx < vRs.length; idx++)
			{
				// Add a MessageId for each message
				xml.set("/AmazonEnvelope/Message[" + idx + "]/MessageID", ""+(idx+1));

				// Add message for the current aggregate
				addOrderedElements(xml, new ElementValues(vRs[idx]), "/AmazonEnvelope/Message", "", idx);
			}
		}
		else
		{
			// Add a MessageId for the message
			xml.set("/AmazonEnvelope/Message/MessageID", "1");

			// Add message for the current aggregate
			addOrderedElements(xml, new ElementValues(this.procContext.getInputs()), "/AmazonEnvelope/Message", "", 0);
		}

		return xml.toString();

	}

	/**
	 * Emits the present names in the order given by each column's other:order property, defaulting
	 * to 0; names that share an order keep their input order. Names whose column lookup fails keep
	 * the slot value -1 and are dropped after sorting.
	 */
	private void addOrderedElements(XmlDocument xml, ElementValues values, String element, String sInElementName, int index) throws DataAccessException
	{
		// Get vector of the current level
		String[] names		= values.getNames("*");

		Hashtable<Integer, String> paramOrder   = new Hashtable<Integer, String>();
		Integer[] aintOrders = new Integer[names.length];

		for (int idx = 0; idx < aintOrders.length; idx++)
		{
			aintOrders[idx] = -1;
		}
		int counter	= 0;
		for (String sCurElement : Util.toList(names))
		{
			try
			{
				Column2 p = this.parameters.getColumn(sCurElement);
				// The key is the order times the name count plus the name's place, so equal orders keep both names.
				int order = Util.toInt( p.getProperty("other:order"), 0) * aintOrders.length + counter;
				paramOrder.put( order, p.getName());
				aintOrders[counter++] = order;
			}
			catch ( Exception e)
			{
				continue;
			}
		}
		Integer[] aintWork = sortIntegers(aintOrders, new OrderComparator());

		ArrayList<String> listWork = new ArrayList<String>();
		for (int idx = 0; idx < aintWork.length; idx++)
		{
			if (aintWork[idx] > -1)
			{
				listWork.add( paramOrder.get( aintWork[idx]));
			}
		}

		// Add elements and values to the XML document
		addElements(xml, listWork, values, element, sInElementName, index);

	}

	/**
	 * Writes each listed value under element[idx]. Null values and multi-part columns are skipped.
	 * Aggregate columns are parsed and recursed into, with row j written at index j under the
	 * column's xpath.
	 */
	private void addElements(XmlDocument xml, ArrayList<String> names, ElementValues values, String element, String sInElementName, int idx) throws DataAccessException
	{
		StringBuilder elementBuffer = new StringBuilder();

		elementBuffer.append(element).append("[").append(idx).append("]");

		String  value;
		String	XMLSchemaElement;
		StringBuilder parameterNameBuffer;

		for (String sAttribute : names)
		{
			parameterNameBuffer = new StringBuilder();
			parameterNameBuffer.append(sInElementName).append(sAttribute);

			// Aggregate children are looked up with the caller's name prefix, so a name unknown
			// under that prefix is rejected.
			Column2 p = parameters.getColumn(parameterNameBuffer.toString());
			if (p == null)
			{
				throw ErrorFactory.newError("SubmitFeed", "The Input Parameter '{0}' is not part of this feed", sAttribute);
			}

			boolean isOnePart = (p.getPartCount() == 1);

			if (isOnePart)
			{
				value = values.getValue(sAttribute);
				if (value == null)
				{
					continue;
				}

				boolean isAggregate = Util.toBoolean(p.getProperty("other:isaggregate"), false);
				if (isAggregate)
				{
					ResultRow[] vRs;
					try
					{
						vRs = AggregateParser.parse(connection, value, parameterNameBuffer.toString(), "", true, true);
					}
					catch (Exception e)
					{
						throw new StreamException(e);
					}
					if (vRs != null)
					{
						for (int j = 0; j < vRs.length; j++)
						{
							XMLSchemaElement = resolveXPath(elementBuffer.toString(), p.getProperty("postdataxpath"), p);

							if (!Util.isEmpty(XMLSchemaElement))
							{
								addOrderedElements(xml, new ElementValues(vRs[j]), elementBuffer + "/" +
										XMLSchemaElement.substring(XMLSchemaElement.startsWith("/") ? 1 : 0),
										"", j);
							}

						}
					}
				}
				else
				{
					// Check for parent parameter to append to the xpath
					XMLSchemaElement = resolveXPath(elementBuffer.toString(), p.getProperty("postdataxpath"), p);

					if(!Util.isEmpty(XMLSchemaElement))
					{
						// A leading slash on the resolved xpath is dropped so joining with "/"
						// never produces "//".
						xml.put(elementBuffer + "/" + XMLSchemaElement.substring(XMLSchemaElement.startsWith("/") ? 1 : 0), value, false);
					}
				}
			}
		} // end For
	}

	/**
	 * Resolves the X-Path to append to an existing path.
	 * If the column has a parent element whose X-Path is not already part of the existing path,
	 * the parent's resolved X-Path is put in front of the column's own X-Path.
	 *
	 * @param sAttributeElement
	 * @param XMLSchemaElement
	 * @param p
	 */
	private String resolveXPath(String sAttributeElement, String XMLSchemaElement, Column2 p)
	throws DataAccessException
	{
		// Parent prefixes apply recursively up the chain. With xpath "Price", parent xpath "Item"
		// and a current path lacking "Item", the result is "Item/Price". The containment test is a
		// plain substring match.
		String parent = Util.ifEmpty(p.getProperty("parentelement"), "");
		if (Util.isEmpty(parent))
		{
			return XMLSchemaElement;
		}

		// Get the parent and attribute path
		Column2 parentCol = parameters.getColumn(parent);

		// Check for an X-Path to the parent element
		String parentElement = parentCol.getProperty("postdataxpath");

		// check for the X-path to the parent element
		if (!sAttributeElement.contains(parentElement))
		{
			// process the parent recursively
			parentElement = resolveXPath(sAttributeElement, parentElement, parentCol);

			StringBuilder xpath = new StringBuilder();
			xpath.append(parentElement).append("/").append(XMLSchemaElement);

			return xpath.toString();
		}

		return XMLSchemaElement;
	}

	/**
	 * <i>sortIntegers</i> sort a Integer array.
	 *
	 */
	public static Integer[] sortIntegers( Integer[] values, Comparator comparator)
	{
		if (values != null && values.length > 0)
		{
			Arrays.sort( values, comparator);
			return values;
		}
		return values;
	}

	@Override
	public void handleResult( ResultRow row ) throws DataAccessException
	{
		// With polling on, only the submission id is captured and the row is pushed later by
		// pollFeedStatus.
		if ( procedurePooling )
		{
			this.feedSubmissionId    = row.get("feedsubmissionid");
		}
		else
		{
			procContext.pushRow();
		}
	}

	/**
	 * Reads the processing report named by the feed's resultFeedDocumentId into the feed's row:
	 * MessagesWithError and the ResultDescriptions joined by commas, as FeedSubmissionResult
	 * reads them in the XML dialect.
	 */
	private void readProcessingReport(AuthProperties feed) throws DataAccessException
	{
		requestProps.set("url", getBaseUrl(marketplace) + "/feeds/2021-06-30/documents/" + feed.get("ResultFeedDocumentId"));
		requestProps.set("requestType", "GET");
		AuthProperties document = (AuthProperties) procContext.executeQuery(new FeedRequestHandler(), requestProps)[0];
		MwsResultHandler parser = new MwsResultHandler();
		parser.setFormat(ReportFormat.XML_STREAM_AGGREGATES);
		parser.addRepeatElement("/AmazonEnvelope/Message/ProcessingReport/ProcessingSummary");
		parser.addMultiPath("ResultDescription", "/AmazonEnvelope/Message/ProcessingReport/Result/ResultDescription");
		AuthProperties report = parser.parse(ByteUtils.fromBytes(MarketplaceHttpRequest.download(settings, document)), new AuthProperties()).rows.get(0);
		feed.set("MessagesWithError", report.get("MessagesWithError"));
		feed.set("ResultDescription", report.get("ResultDescription"));
	}

	public void pollFeedStatus(String feedId) throws DataAccessException
	{
		ParsedQuery queryEx;
		String sQuery;

		if (Util.equalsIgnoreCase(schema, "MarketPlace"))
		{
			// The id is inserted into the query text without quotes.
			sQuery = Util.format("SELECT {0} FROM {1} Where {2} = {3}",
					new String[] {"*", "FeedSubmissionResult", "FeedSubmissionId", feedSubmissionId});
		}
		else
		{
			sQuery = Util.format("SELECT {0} FROM {1} Where {2} = {3}",
					new String[] {"*", "feeds", "FeedId", feedId});
		}

		try
		{
			QueryParams queryTask = new QueryTaskFactory().create(this.session, 1, sQuery);
			queryTask.prepare();
			queryEx = queryTask.getParsedQuery();
		}
		catch ( final Exception e ) { queryEx = ParsedQuery.parse(sQuery); }

		// If preparing through the query task fails, the query text is parsed directly instead.
		procContext.setAttribute("query", queryEx);

		try
		{
			this.results    = procContext.executeQuery( new FeedStatusHandler(), requestProps);
			// Set before the error check, so a feed reporting errors rethrows below. A failure
			// inside executeQuery leaves done false, and the catch below tells whether to poll again.
			done = true;

			if (this.results.length == 0)
			{
				throw new DataAccessException("500", "Failed to retrieve the feed status.");
			}

			// The JSON API gives a feed's errors in its processing report, the result feed document.
			if (!Util.isEmpty(results[0].get("ResultFeedDocumentId")))
			{
				readProcessingReport((AuthProperties) results[0]);
			}

			// Collect the error descriptions
			int errors = Util.toInt(results[0].get("MessagesWithError"), 0);
			// Each result row contributes one line, its ResultDescription, to the error message.
			if (errors != 0)
			{
				StringBuilder sbErrors = new StringBuilder();
				for (ResultRow thisRow : this.results)
				{
					sbErrors.append( thisRow.get("ResultDescription") ).append("\n");
				}
				throw new DataAccessException("500", sbErrors.toString());
			}

			if (Util.equalsIgnoreCase(schema, "MarketPlace"))
			{
				procContext.setOutput("FeedSubmissionId",	this.results[0].get("DocumentTransactionID"));
			}
			else
			{
				procContext.setOutput("FeedId",	        feedId);
				procContext.setOutput("FeedType",	        feedName);
				procContext.setOutput("FeedProcessingStatus",	this.results[0].get("processingStatus"));
				procContext.setOutput("SubmittedDate",	    this.results[0].get("createdTime"));
			}

			procContext.pushRow();
		}
		catch( DataAccessException e )
		{

			// Only the MarketPlace loop polls again, and only while the service answers that the
			// processing report is not ready yet or asks to wait (503, as when throttled).
			if ( done || !Util.equalsIgnoreCase(schema, "MarketPlace") || !(Util.containsText(e.getMessage(), "FeedProcessingResultNotReady", false) || "503".equals(e.getCode())) )
			{
				throw e;
			}
			// not finished yet; ask again on the next poll
			done = false;
		}
	}
}
