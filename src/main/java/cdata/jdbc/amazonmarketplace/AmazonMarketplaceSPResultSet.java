/*
 * A result set whose behaviour comes entirely from the base result set it extends.
 */
package cdata.jdbc.amazonmarketplace;

import JalmeLia.BaseResultSet;
import JalmeLia.QueryPlan;
import JalmeLia.SessionContext;

import java.sql.ResultSet;
import java.sql.SQLException;

public class AmazonMarketplaceSPResultSet extends BaseResultSet implements ResultSet {

    /**
     * Package-private; passes the query plan and session to the base unchanged.
     */
    AmazonMarketplaceSPResultSet(QueryPlan plan, SessionContext session) throws SQLException {
        super(plan, session);
    }

}
