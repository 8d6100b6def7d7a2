/*
 * A JDBC statement that fixes the base statement's kind argument and forwards the session and
 * result set options.
 */
package cdata.jdbc.amazonmarketplace;

import JalmeLia.BaseStatement;
import JalmeLia.SessionContext;

import java.sql.SQLException;
import java.sql.Statement;

public class AmazonMarketplaceStatement extends BaseStatement implements Statement {

    /**
     * Result set type, concurrency and holdability reach the base in the order they are received.
     */
    public AmazonMarketplaceStatement(SessionContext session, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        // 2 is the statement kind code handed to the base statement
        super(session, 2, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

}
