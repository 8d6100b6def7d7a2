package JalmeLia;

import java.util.ArrayList;
import java.util.List;

/** One stage of a coder pipeline: reads from its inputs, writes to its outputs. */
abstract class StreamFilter
{
	/** A stage input: reads up to length bytes into buffer, and returns -1 at the end. */
	interface Source
	{
		int read(byte[] buffer, int offset, int length);
	}

	final List<Source> inputs = new ArrayList<Source>();
	final List<ChunkWriter> outputs = new ArrayList<ChunkWriter>();
	private final PartDefinition descriptor;

	StreamFilter(PartDefinition descriptor)
	{
		this.descriptor = descriptor;
	}

	PartDefinition getDescriptor()
	{
		return descriptor;
	}

	public abstract void process() throws EdiException;

	public abstract void setHeader(byte[] header);
}
