package JalmeLia;

/** Base of the node entries; cloneable so that subclasses can call super.clone(). */
public class EntryBase implements Cloneable
{
}
