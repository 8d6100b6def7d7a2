/*
 * Query handler for marketplace REST tables. The constructor maps each table to the key columns
 * whose IN lists can be sent with the request. prepare adjusts the Subscriptions key, collects
 * filters, configures an AmazonTableRequest from table and connection properties and reports
 * whether the request is supported. canSort allows only columns named in the table's sortableby
 * property.
 */
package JalmeLia;

public class MarketplaceQuery extends RestQueryBase {

    public MarketplaceQuery() {
        keyColumns.put("orderitems", new String[]{"amazonorderid"});
        keyColumns.put("outboundfulfillmentorderitems", new String[]{"sellerfulfillmentorderid"});
        keyColumns.put("products", new String[]{"idtype"});
        keyColumns.put("listingsitems", new String[]{"sku"});
        keyColumns.put("destinations", new String[]{"destinationid"});
        keyColumns.put("subscriptions", new String[]{"notificationtype"});
        keyColumns.put("productpricing", new String[]{"sellersku", "asin"});
        keyColumns.put("competitivepricing", new String[]{"sellersku", "asin"});
        keyColumns.put("outboundfulfillmentspreview", new String[]{"shippingspeedcategory"});
        keyColumns.put("inbounditemsguidance", new String[]{"sellersku", "asin"});
        keyColumns.put("inboundpreparationinstructions", new String[]{"sellersku", "asin"});
        keyColumns.put("catalogitems", new String[]{"asin", "ean", "gtin", "isbn", "jan", "minsan", "sellersku", "upc", "marketplaceasin"});
    }

    @Override
	public void createRequest() {
		request = new AmazonTableRequest();
	}

    @Override
	protected boolean prepare(FilterExpression expression) {
		if (Utils.equalsIgnoreCase("Subscriptions", table.getName())) {
			String type = ExpressionUtil.getParameter(expression, "NotificationType");
			// A NotificationType filter switches the Subscriptions key to subscriptionid; the map
			// entry stays changed for later calls on this instance.
			if (!Utils.isEmpty(type))
				keyColumns.put("subscriptions", new String[] { "subscriptionid" });
		}

		collectFilters(expression);

		// request is set by createRequest; without it the query is not prepared here.
		if (request == null)
			return false;

		// Any failure while configuring or building the request makes prepare return false instead
		// of throwing.
		try {
			((AmazonTableRequest) request).setAction(table.getProperty(
					"other:action"));
			((AmazonTableRequest) request).setSchema(settings.getProperty(
					"Schema"));
			((AmazonTableRequest) request).setUseSandbox(Utils.toBoolean(
					settings.getProperty("UseSandbox"),false));

			request.build();

			return ((AmazonTableRequest) request).isSupported();
		} catch (Exception e) {
			return false;
		}
	}

    @Override
    protected boolean canSort(SortOrder order) {
        if (table != null) {
            // The sortableby property is a comma-separated column list.
            return Utils.contains(Utils.split(table.getProperty("other:sortableby"),","), order.getColumn());
        }

        return super.canSort(order);
    }

    @Override
	protected void collectFilters(FilterExpression expression) {
		// For four list actions, filters are read here; any other action uses the base collection.
		String action = table.getProperty("other:action");

		if (Utils.contains(new String[] { "ListPricing","listfulfillmentspreview", "listinbounditems", "listmatchingcatalogitems" }, action)) {
			// Both branches of every logical expression are walked, whatever its operator.
			if (expression instanceof LogicalExpression) {
				LogicalExpression e = (LogicalExpression) expression;
				collectFilters(e.getLeft());
				collectFilters(e.getRight());
			} else {
				if (expression instanceof ComparisonExpression) {
					ComparisonExpression e = (ComparisonExpression) expression;
					boolean inList = ((e.getOperator() == ComparisonOperator.IN) && ((e.getRight() instanceof ValueListExpression)))
							|| (expression instanceof InExpression);
					// Only IN lists on a key column of the current table are registered; other
					// comparisons under these actions are not recorded.
					if (inList) {
						if ((e.getLeft() instanceof ColumnExpression)
								&& keyColumns.containsKey(Utils.toLowerCase(table.getName()))) {
							String[] keys = keyColumns.get(Utils.toLowerCase(table
									.getName()));
							ColumnExpression column = (ColumnExpression) e.getLeft();
							String name = Utils.toLowerCase(column.getName());
							if (Utils.contains(keys, name)) {
								if (Utils.equalsIgnoreCase(action,
										"listmatchingcatalogitems")
										&& Utils.equalsIgnoreCase(name, "marketplaceasin")) {
									// marketplaceasin under listmatchingcatalogitems is registered
									// with mode Ultimate and limit -1; every other key uses
									// RestrictedIn with a limit of 20, or 50 for listinbounditems.
									addFilter(expression, new FilterLimit(
											FilterLimit.Mode.Ultimate, -1));
								} else {
									int limit = 20;

									if (Utils.equalsIgnoreCase(action, "listinbounditems")) {
										limit = 50;
									}

									addFilter(expression, new FilterLimit(
											FilterLimit.Mode.RestrictedIn, limit));
								}
								return;
							}
						}
					}
				}
			}
		} else {
			super.collectFilters(expression);
		}
	}
}
