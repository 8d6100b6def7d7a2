package JalmeLia;

/** An ALTER TABLE action without column definitions. */
public class AlterAction extends AlterTableAction
{
	public AlterAction(AlterActionType type)
	{
		super(type);
	}
}
