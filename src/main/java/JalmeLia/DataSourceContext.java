package JalmeLia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Hashtable;

/**
 * The context the driver opens for each connection: the connection settings plus the log. The log
 * goes to the CustomizedLog writer or stream when one is given, else to Logfile when that is set;
 * a line is written when its level is at most Verbosity (default 1).
 */
public class DataSourceContext extends ConnectionSettings implements EventLog
{
	private PrintWriter logWriter = null;
	private boolean ownsLogWriter = false;
	private final int verbosity;

	public DataSourceContext(Hashtable<String, Object> properties) throws IOException
	{
		super(properties);
		Object custom = this.properties.get("customizedlog");
		String logfile = getProperty("logfile");
		if(custom instanceof Writer)
			this.logWriter = custom instanceof PrintWriter ? (PrintWriter) custom : new PrintWriter((Writer) custom, true);
		else if(custom instanceof OutputStream)
			this.logWriter = new PrintWriter(new OutputStreamWriter((OutputStream) custom, StandardCharsets.UTF_8), true);
		else if(!StringUtils.isEmpty(logfile))
		{
			File file = new File(logfile);
			if(file.getParentFile() != null)
				file.getParentFile().mkdirs();
			this.logWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8), true);
			this.ownsLogWriter = true;
		}
		int level = 1;
		try
		{
			String v = getProperty("verbosity");
			if(!StringUtils.isEmpty(v))
				level = Integer.parseInt(v.trim());
		}
		catch(NumberFormatException e)
		{
		}
		this.verbosity = level;
	}

	/** Null unless logging is on. */
	public PrintWriter getLogWriter()
	{
		return this.logWriter;
	}

	/** Keys left out of the log: all of them with HideConnectionStringInLog, else those named in HideProperties. */
	public boolean isHiddenProperty(String key)
	{
		if(getBoolean("hideconnectionstringinlog", false))
			return true;
		String hidden = getProperty("hideproperties");
		if(key == null || StringUtils.isEmpty(hidden))
			return false;
		for(String name : hidden.split("[,;]"))
		{
			if(propertyKey(name.trim()).equals(propertyKey(key)))
				return true;
		}
		return false;
	}

	/** Other holds Key=Value pairs separated by ';'; the values of secret keys are masked. */
	public String maskOther(String other)
	{
		if(StringUtils.isEmpty(other))
			return other;
		StringBuilder out = new StringBuilder();
		String[] parts = other.split(";", -1);
		for(int i = 0; i < parts.length; i++)
		{
			String part = parts[i];
			int eq = part.indexOf('=');
			if(eq > 0)
				part = part.substring(0, eq + 1) + StringUtils.maskValue(propertyKey(part.substring(0, eq).trim()), part.substring(eq + 1), ProductInfo.getHiddenProperties());
			if(i > 0)
				out.append(';');
			out.append(part);
		}
		return out.toString();
	}

	/** fmt takes {0}, {1}, ... for args. */
	public void log(int level, String category, String fmt, Object... args)
	{
		PrintWriter w = this.logWriter;
		if(w == null || level > this.verbosity)
			return;
		synchronized(w)
		{
			w.println(LocalDateTime.now() + "\t" + (category == null ? "" : category) + StringUtils.format(fmt, args));
		}
	}

	public void close()
	{
		if(this.ownsLogWriter && this.logWriter != null)
			this.logWriter.close();
		this.logWriter = null;
	}
}
