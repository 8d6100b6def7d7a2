package JalmeLia;

/** Provider capabilities the request helpers test. */
public enum Capability
{
	ParseSql, FlexibleSchema, UseInternalName, UseMappedInput, SupportsDateLiterals
}
