package JalmeLia;

/** Where classes and resources are looked up by name. */
interface ClassSource
{
	ResourceEntry findResource(String name) throws DataAccessException;

	ClassEntry findClass(String className, int flags) throws DataAccessException;
}
