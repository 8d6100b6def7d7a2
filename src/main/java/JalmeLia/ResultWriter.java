package JalmeLia;

/** Where a data-changing statement reports the rows it affected. */
class ResultWriter
{
	private final Object context;
	private int affected;

	ResultWriter(Object context)
	{
		this.context = context;
	}

	void addAffected(int rows)
	{
		this.affected += rows;
	}

	int getAffected()
	{
		return this.affected;
	}
}
