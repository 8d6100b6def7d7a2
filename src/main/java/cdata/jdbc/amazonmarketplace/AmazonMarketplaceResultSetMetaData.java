/*
 * Provides JDBC result set metadata; every call is handled by the base metadata class it extends.
 */
package cdata.jdbc.amazonmarketplace;

import JalmeLia.BaseResultSetMetaData;
import JalmeLia.ColumnSpec;
import JalmeLia.ResultInfo;
import JalmeLia.SessionContext;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class AmazonMarketplaceResultSetMetaData extends BaseResultSetMetaData implements ResultSetMetaData {

    /**
     * Package-private, so only code in this package builds it; arguments go to the base unchanged.
     */
    AmazonMarketplaceResultSetMetaData(SessionContext session, ColumnSpec columns[], ResultInfo resultInfo) throws SQLException {
        super(session, columns, resultInfo);
    }

}
