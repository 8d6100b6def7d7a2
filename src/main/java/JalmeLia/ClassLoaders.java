package JalmeLia;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/** Class loaders over jar files. */
final class ClassLoaders
{
	private ClassLoaders()
	{
	}

	/** A loader over one jar, under the driver's own loader. */
	static ClassLoader create(String jarPath) throws MalformedURLException
	{
		return new URLClassLoader(new URL[] { new File(jarPath).toURI().toURL() }, ClassLoaders.class.getClassLoader());
	}
}
