package JalmeLia;

/** Which FROM entries AliasCollector reports. */
interface AliasCollectorOptions
{
	/** Whether entries inside parenthesised nested joins are reported as well. */
	boolean includeNested();
}
