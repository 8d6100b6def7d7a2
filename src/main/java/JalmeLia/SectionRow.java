package JalmeLia;

/** A row whose values can also be read as a section, where names ending in # hold several values. */
class SectionRow extends AuthProperties
{
	PropertySection getSection()
	{
		return new PropertySection(this);
	}
}
