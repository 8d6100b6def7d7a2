package JalmeLia;

/** The actions of ALTER TABLE. */
public enum AlterActionType
{
	ADD_COLUMN, ADD_CONSTRAINT, DROP_CONSTRAINT
}
