package JalmeLia;

/** The kinds of statement the parser recognises. */
public enum StatementType
{
	SELECT, INSERT, UPDATE, DELETE, UPSERT, GETDELETED, UNPARSED, EXECUTE, IGNORED, CREATE_VIEW, ALTER_VIEW, DROP_VIEW, ALTER_TABLE
}
