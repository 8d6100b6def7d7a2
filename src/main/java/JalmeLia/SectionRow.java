package JalmeLia;

/** A row that also keeps its values as a section, where names ending in # hold several values. */
class SectionRow extends AuthProperties
{
	private final PropertySection section = new PropertySection();

	@Override
	public void put(String name, String value)
	{
		super.put(name, value);
		this.section.set(name, value);
	}

	PropertySection getSection()
	{
		return this.section;
	}
}
