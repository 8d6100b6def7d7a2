package JalmeLia;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The local views of a connection, in the schema UserViewsSchemaName (default UserViews). With
 * UserDefinedViews set they are read from and written back to that JSON file, shaped
 * {"ViewName": {"query": "SELECT ..."}}; Views limits the views reported to those it names.
 */
final class ViewStore
{
	private ViewStore()
	{
	}

	static String schemaName(ConnectionSettings settings)
	{
		String s = settings.getProperty("UserViewsSchemaName");
		return StringUtils.isEmpty(s) ? "UserViews" : s;
	}

	/** Whether the Views property lets this view be reported. */
	static boolean reported(ConnectionSettings settings, String view)
	{
		String only = settings.getProperty("Views");
		if (StringUtils.isEmpty(only))
			return true;
		for (String v : only.split(","))
		{
			if (v.trim().equalsIgnoreCase(view))
				return true;
		}
		return false;
	}

	static void load(ConnectionSettings settings, SchemaSource views) throws Exception
	{
		String file = settings.getProperty("UserDefinedViews");
		if (StringUtils.isEmpty(file) || !new File(file).exists())
			return;
		Object json = new Json(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8)).value();
		if (!(json instanceof Map))
			throw new DataAccessException("Views", "The views file " + file + " must hold a JSON object.");
		for (Map.Entry<?, ?> e : ((Map<?, ?>)json).entrySet())
		{
			Object def = e.getValue();
			Object query = def instanceof Map ? ((Map<?, ?>)def).get("query") : null;
			if (!(query instanceof String))
				throw new DataAccessException("Views", "The view " + e.getKey() + " in " + file + " has no query.");
			TableInfo v = new TableInfo((String)e.getKey());
			v.setViewSql((String)query);
			views.addView(v);
		}
	}

	static void save(ConnectionSettings settings, SchemaSource views) throws Exception
	{
		String file = settings.getProperty("UserDefinedViews");
		if (StringUtils.isEmpty(file))
			return;
		StringBuilder sb = new StringBuilder("{\n");
		TableInfo[] all = views.getTables(null, null, null);
		for (int i = 0; i < all.length; i++)
			sb.append("  ").append(quote(all[i].getName())).append(": { \"query\": ").append(quote(all[i].getViewSql())).append(" }").append(i + 1 < all.length ? ",\n" : "\n");
		Files.write(new File(file).toPath(), sb.append("}\n").toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String quote(String s)
	{
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray())
		{
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int)c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}

	/** A reader of JSON objects, arrays, strings and scalars (kept as text). */
	private static final class Json
	{
		private final String s;
		private int i;

		Json(String s)
		{
			this.s = s;
		}

		private DataAccessException error()
		{
			return new DataAccessException("Views", "The views file is not valid JSON near position " + this.i + ".");
		}

		private char peek() throws DataAccessException
		{
			while (this.i < this.s.length() && Character.isWhitespace(this.s.charAt(this.i)))
				this.i++;
			if (this.i >= this.s.length())
				throw error();
			return this.s.charAt(this.i);
		}

		Object value() throws DataAccessException
		{
			char c = peek();
			if (c == '{')
			{
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				this.i++;
				if (peek() == '}')
				{
					this.i++;
					return m;
				}
				do
				{
					if (peek() != '"')
						throw error();
					String k = string();
					if (peek() != ':')
						throw error();
					this.i++;
					m.put(k, value());
				}
				while (next(','));
				if (!next('}'))
					throw error();
				return m;
			}
			if (c == '[')
			{
				java.util.List<Object> l = new java.util.ArrayList<Object>();
				this.i++;
				if (peek() != ']')
				{
					do
						l.add(value());
					while (next(','));
				}
				if (!next(']'))
					throw error();
				return l;
			}
			if (c == '"')
				return string();
			int b = this.i;
			while (this.i < this.s.length() && ",}] \t\r\n".indexOf(this.s.charAt(this.i)) < 0)
				this.i++;
			if (b == this.i)
				throw error();
			return this.s.substring(b, this.i);
		}

		private boolean next(char c) throws DataAccessException
		{
			if (peek() != c)
				return false;
			this.i++;
			return true;
		}

		private String string() throws DataAccessException
		{
			StringBuilder sb = new StringBuilder();
			this.i++;
			while (this.i < this.s.length())
			{
				char c = this.s.charAt(this.i++);
				if (c == '"')
					return sb.toString();
				if (c == '\\' && this.i < this.s.length())
				{
					char e = this.s.charAt(this.i++);
					switch (e)
					{
						case 'n': sb.append('\n'); break;
						case 't': sb.append('\t'); break;
						case 'r': sb.append('\r'); break;
						case 'b': sb.append('\b'); break;
						case 'f': sb.append('\f'); break;
						case 'u': sb.append((char)Integer.parseInt(this.s.substring(this.i, this.i + 4), 16)); this.i += 4; break;
						default: sb.append(e);
					}
				}
				else
					sb.append(c);
			}
			throw error();
		}
	}
}
