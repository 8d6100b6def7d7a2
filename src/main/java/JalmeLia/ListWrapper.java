package JalmeLia;

import java.util.ArrayList;
import java.util.List;

/** Holds a list of items for subclasses that read them by type. */
class ListWrapper
{
	protected List<Object> items = new ArrayList<Object>();
}
