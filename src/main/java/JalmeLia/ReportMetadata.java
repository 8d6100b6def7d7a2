package JalmeLia;

/** A table or view as the catalog hands it out with its properties. */
public class ReportMetadata extends TableInfo
{
	public ReportMetadata(String name)
	{
		super(name);
	}
}
