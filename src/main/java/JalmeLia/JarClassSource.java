/*
 * Loads classes from a file on disk through a class loader built on its canonical path, wrapping
 * each found class in a ClassEntry; resource lookup always returns null.
 */
package JalmeLia;

import java.io.File;
import java.io.IOException;

class JarClassSource
  implements ClassSource
{
  private SchemaSource schemaSource;
  private ClassLoader classLoader;
  
  public JarClassSource(String path, SchemaSource schemaSource)
    throws IOException
  {
    this.schemaSource = schemaSource;
    File file = new File(path);
    // A missing path fails here, when the source is built, not at the first lookup.
    if (!file.exists()) {
      throw new IOException("File does not exist.");
    }
    this.classLoader = ClassLoaders.create(file.getCanonicalPath());
  }
  
  @Override
  public ResourceEntry findResource(String name)
    throws DataAccessException
  {
    return null;
  }
  
  @Override
  public ClassEntry findClass(String className, int flags)
    throws DataAccessException
  {
    ClassEntry entry = new ClassEntry();
    try
    {
      // A class that cannot be found yields null, not an exception; the entry's type is its only
      // field set.
      entry.type = this.classLoader.loadClass(className);
      if (entry.type != null) {
        return entry;
      }
    }
    catch (ClassNotFoundException ignored) {}
    return null;
  }
}
