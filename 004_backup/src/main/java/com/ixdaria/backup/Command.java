package com.ixdaria.backup;

public class Command 
{
	private Command()
	{}
	
	/**
	 * Constructor.
	 * 
	 * @param id         command ID
	 * @param name       command name
	 * @param path       command path
	 * @param workingDir command working directory
	 */

	public Command(String id, String name, String path, String workingDir)
	{
		this.id = id;
		
		this.name = name;
		
		this.path = path;
		
		this.workingDir = workingDir;
	}
	
	/**
	 * Get ID
	 * 
	 * @return ID
	 */
	
	public final String getId()
	{
		return this.id;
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
	 * Get path
	 * 
	 * @return path
	 */
	
	public final String getPath()
	{
		return this.path;
	}

	public final void setPath(String path)
	{
		this.path = path;
	}
	
	/**
	 * Get working directory
	 * 
	 * @return working directory
	 */
	
	public final String getWorkingDir()
	{
		return this.workingDir;
	}

	public final void setWorkingDir(String workingDir)
	{
		this.workingDir = workingDir;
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
		
		return 	this.id.equals(c.getId()) &&
				this.name.equals(c.getName()) &&
				this.path.equals(c.getPath()) &&
				this.workingDir.equals(c.workingDir);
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
		Command tmp = new Command(id, name, path, workingDir);

		return tmp;
	}

	private String id;
	
	private String name;
	
	private String path;
	
	private String workingDir;
}
