package com.ixdaria.backup;

public class Command 
{
	private Command()
	{}
	
	/**
	 * Constructor.
	 * 
	 * @param category command catetory
	 * @param name     command name
	 * @param version  command version
	 * @param value    command value
	 */

	public Command(String category, String name, String version, String value)
	{
		this.category = category;
		
		this.name = name;
		
		this.version = version;
		
		this.value = value;
	}
	
	/**
	 * Get category
	 * 
	 * @return category
	 */
	
	public final String getCategory()
	{
		return this.category;
	}
	
	/**
	 * Get name
	 * 
	 * @return name
	 */
	
	public final String getName()
	{
		return this.name;
	}

	public final void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Get version
	 * 
	 * @return version
	 */
	
	public final String getVersion()
	{
		return this.version;
	}

	public final void setVersion(String version)
	{
		this.version = version;
	}
	
	/**
	 * Get value
	 * 
	 * @return value
	 */
	
	public final String getValue()
	{
		return this.value;
	}

	public final void setValue(String value)
	{
		this.value = value;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public final boolean equals(Object obj) 
	{
		if (obj == null || !(obj instanceof Command))
		{
			return false;
		}
		
		Command c = (Command)obj;
		
		return 	this.category.equals(c.getCategory()) &&
				this.name.equals(c.getName()) &&
				this.version.equals(c.getVersion()) &&
				this.value.equals(c.value);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public final String toString()
	{
		return "Command";
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public final Object clone() 
	{
		Command tmp = new Command(category, name, version, value);

		return tmp;
	}

	private String category;
	
	private String name;
	
	private String version;
	
	private String value;
}
