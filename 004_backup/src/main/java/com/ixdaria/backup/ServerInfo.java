/*
 * Turns server details into a record block and compares server entries by their HTTP and HTTPS
 * addresses and ports. toByteArray rebuilds the field list on every call. equals checks fields
 * only when its argument is enabled.
 */
package com.ixdaria.backup;

import java.util.Collection;
import java.util.Iterator;

public class ServerInfo extends RecordBlock 
{
	public final byte[] toByteArray()
	{
		// Clearing first keeps repeated calls from appending the same fields again.
		super.clearEntries();
		
		super.addField("VENDOR", "Examplesoft");
		
		super.addField("REQ_ID", this.requestId);
	
		super.addField("VERSION", this.version);
		
		if(this.httpAddresses != null && this.httpAddresses.size() > 0) 
		{
			int i = 0;
		
			// Addresses are numbered in iteration order, so two HTTP addresses become
			// HTTP_ADDRESS0 and HTTP_ADDRESS1. None are written when the collection is null or
			// empty, while the port field is always added.
			for (Iterator it = this.httpAddresses.iterator(); it.hasNext(); i++) 
			{
				super.addField("HTTP_ADDRESS" + i, (String) it.next());
			}
		}
	
		super.addField("HTTP_PORT", this.httpPort);
	
		if(this.httpsAddresses != null && this.httpsAddresses.size() > 0) 
		{
			int i = 0;
		
			for (Iterator it = this.httpsAddresses.iterator(); it.hasNext(); i++) 
			{
				super.addField("HTTPS_ADDRESS" + i, (String) it.next());
			}
		}
	
		super.addField("HTTPS_PORT", this.httpsPort);
		
		super.addField("PRODUCT", this.product);
		
		return super.toByteArray();
	}
	
	public final boolean isEnabled()
	{
		return this.enabled;
	}

	/**
	 * @return Returns the httpAddresses.
	 */
	public final Collection getHttpAddresses()
	{
		return this.httpAddresses;
	}

	/**
	 * @return Returns the httpPort.
	 */
	public final String getHttpPort()
	{
		return this.httpPort;
	}

	/**
	 * @return Returns the httpsAddresses.
	 */
	public final Collection getHttpsAddresses()
	{
		return this.httpsAddresses;
	}

	/**
	 * @return Returns the httpsPort.
	 */
	public final String getHttpsPort()
	{
		return this.httpsPort;
	}

	
	/* Compares only the HTTP/HTTPS addresses and ports, and only when the
	 * other object is enabled. All other fields are ignored.
	 * 
	 * Note: this is not a full null safe comparisons of two ServerInfo objects.
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public final boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		
		if (!(o instanceof ServerInfo))
		{
			return false;
		}
		
		ServerInfo s1 = this;
		
		ServerInfo s2 = (ServerInfo) o;
		
		// When the argument is not enabled the method returns true without looking at any field,
		// so a.equals(b) can differ from b.equals(a).
		if (s2.isEnabled())
		{
			if ((s2.getHttpAddresses() != null && s2.getHttpPort() != null))
			{
				// Address lists match when their sizes agree and this object contains each of the
				// argument's addresses, so order does not matter: [a, b] equals [b, a].
				if (s2.getHttpAddresses().size() != s1.getHttpAddresses().size())
				{
					return false;
				}
				
				for (Iterator it = s2.getHttpAddresses().iterator(); it.hasNext();)
				{
					String ha0 = (String) it.next();
				
					if (!(s1.getHttpAddresses().contains(ha0)))
					{
						return false;
					}
				}
			}
			
			if ((s2.getHttpsAddresses() != null && s2.getHttpsPort() != null))
			{	
				if (s2.getHttpsAddresses().size() != s1.getHttpsAddresses().size())
				{
					return false;
				}
				
				for (Iterator it = s2.getHttpsAddresses().iterator(); it.hasNext();)
				{
					String ha0 = (String) it.next();
				
					if (!(s1.getHttpsAddresses().contains(ha0)))
					{
						return false;
					}
				}
			}
			
			// Ports are compared after the address checks, with the argument's port as the
			// receiver of equals.
			if (!s2.getHttpPort().equals(s1.getHttpPort()))
			{
				return false;
			}

			if (!s2.getHttpsPort().equals(s1.getHttpsPort()))
			{
				return false;
			}
		}

		return true;
	}
	
	/*************
	 * 
	 * VARIABLES
	 *************/
	
	private String requestId;
	
	private Collection httpAddresses;
	
	private Collection httpsAddresses;
	
	private String httpPort;
	
	private String httpsPort;

	private String version;
	
	private String product;
	
	boolean enabled;
}
