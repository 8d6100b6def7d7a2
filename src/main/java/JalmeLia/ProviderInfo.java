package JalmeLia;

import java.util.EnumSet;

/**
 * What this provider supports: statements are always parsed; its schemas are fixed (no flexible
 * columns), columns go by their own names, inputs are not mapped, and date literals must parse.
 */
public class ProviderInfo
{
	public static final ProviderInfo INSTANCE = new ProviderInfo(EnumSet.of(Capability.ParseSql),
			EnumSet.of(Capability.FlexibleSchema, Capability.UseInternalName, Capability.UseMappedInput, Capability.SupportsDateLiterals));

	private final EnumSet<Capability> enabled;
	private final EnumSet<Capability> disabled;

	private ProviderInfo(EnumSet<Capability> enabled, EnumSet<Capability> disabled)
	{
		this.enabled = enabled;
		this.disabled = disabled;
	}

	/** Whether the capability is on; dflt for one this provider does not decide. */
	public boolean isEnabled(Capability c, boolean dflt)
	{
		return this.enabled.contains(c) || (!this.disabled.contains(c) && dflt);
	}

	public boolean hasCapability(Capability c)
	{
		return isEnabled(c, false);
	}
}
