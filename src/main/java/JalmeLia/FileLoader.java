package JalmeLia;

/** Reads a local file a procedure names (after the disk I/O check). */
public class FileLoader
{
	public static byte[] readBytes(ConnectionContext context, String path, int mode) throws DataAccessException
	{
		try
		{
			return java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path));
		}
		catch (java.io.IOException e)
		{
			throw new DataAccessException("500", "The file " + path + " could not be read: " + StringUtils.getMessage(e));
		}
	}
}
