/*
 * Holds configuration properties as string key/value pairs, seeded with four defaults that load
 * overrides with any matching keys read from the file.
 */
package com.ixdaria.backup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class ConfigFile
{
	public File file;

	private HashMap properties;

	public ConfigFile(File file)
	{
		this.file = file;
		this.properties = new HashMap();

		this.properties.put("app.system.ui.vm.opt.xms", "32");
		this.properties.put("app.system.ui.vm.opt.xmx", "384");
		this.properties.put("app.system.common.format.datetime.hourinday", "true");
		this.properties.put("app.system.product.name", "acb");
	}

	/**
	 * A null value removes the key rather than storing null, so getProperty then returns null for
	 * it and a seeded default is lost.
	 */
	public final void setProperty(String name, String value)
	{
		if (value == null)
		{
			removeProperty(name);
			return;
		}

	    this.properties.put(name, value);
	}

	public final String getProperty(String key)
	{
		Object object = this.properties.get(key);

		return (String)object;
	}

	public final Object removeProperty(String name)
	{
		return ((String)this.properties.remove(name));
	}

	public final void load()
		throws IOException
	{
		loadFile();
	}

	private final void loadFile()
		throws IOException
	{
		// A missing file fails before anything is read, leaving the defaults and any earlier
		// settings in place.
		if (!this.file.exists()) throw new IOException("File \"" + this.file.getName() + "\" does not exist.");

		String line;
		String name;
		String value;
		FileInputStream fis;
		BufferedReader br;
		int idx;

		fis = new FileInputStream(this.file);
		try
		{
			br = new BufferedReader(new InputStreamReader(fis));
			while ((line = br.readLine()) != null)
			{
			  // The split is at the first '=', so values may contain '='; nothing is trimmed, so
			  // "xmx = 512" stores key "xmx " and value " 512".
			  idx = line.indexOf("=");
			  // A line without '=', including a blank line, stops the load with an IOException;
			  // keys already read stay set.
			  if (idx == -1) throw new IOException("[ConfigFile.readAttrib] Character '='" + " not found ");

			  name = line.substring(0, idx);
			  value = line.substring(idx + 1);

			  try
			  {
				  putAttribute(name, value);
			  }
			  catch (Exception exc)
			  {
			  }
			}
		}
		finally
		{
			fis.close();
		}
	}

	 private final void putAttribute(String key, String value)
		 throws IOException
	 {
		 if (key == null) throw new IOException("[ConfigFile.readAttrib] Attribute is null.");

		 this.properties.put(key, value);
	 }

	public final void setXms(String value)
	{
		setProperty("app.system.ui.vm.opt.xms", value);
	}

	public final void setXmx(String value)
	{
		setProperty("app.system.ui.vm.opt.xmx", value);
	}

	public final String getProductName()
	{
		return getProperty("app.system.product.name");
	}

}
