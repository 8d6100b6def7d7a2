package JalmeLia;

/** Option names reported with the product information. */
public enum ConfigOption
{
	PreferredCacheOptions
}
