package JalmeLia;

/** Names the curve or scheme of a key, such as "Ed25519". */
class KeyInfo
{
	private final String name;

	KeyInfo(String name)
	{
		this.name = name;
	}

	String getName()
	{
		return name;
	}
}
