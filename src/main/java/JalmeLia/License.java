package JalmeLia;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runtime keys. No issuer, signing key or list of issued keys exists for this build, so check
 * refuses every key, and nothing here makes one.
 */
public final class License
{
	/** A key the user installed: a file of this name beside the jar (or the classes folder). */
	public static final String KEY_FILE = "amazonmarketplace.rtk";

	private License()
	{
	}

	/** The installed key as written, or null; status[0] is 0 when a key was found, else 1. */
	public static String getRuntimeKey(int productId, Class<?> cls, int[] status)
	{
		String key = null;
		try
		{
			File base = new File(cls.getProtectionDomain().getCodeSource().getLocation().toURI());
			File file = new File(base.isFile() ? base.getParentFile() : base, KEY_FILE);
			if(file.isFile())
				key = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
		}
		catch(Exception e)
		{
		}
		if(status != null && status.length > 0)
			status[0] = key == null ? 1 : 0;
		return key;
	}

	/** 0 would mean valid; no key was issued, so every key gets 1. */
	public static int check(int productId, Object context, String key)
	{
		return 1;
	}
}
