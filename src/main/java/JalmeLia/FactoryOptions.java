package JalmeLia;

/** How CDataColumnFactory names columns: with convertNames, through StringUtils.convertCase. */
public class FactoryOptions
{
	public boolean convertNames;
}
