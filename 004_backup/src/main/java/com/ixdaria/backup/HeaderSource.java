/*
 * Read-only view of a request: host, path, parameter and header names, and header lookup by name.
 */
package com.ixdaria.backup;

import java.util.Enumeration;

	public interface HeaderSource {
		public abstract String getHost();

		public abstract String getPath();

		public abstract Enumeration getParameterNames();

		public abstract Enumeration getHeaderNames();

		public abstract String getHeader(String name);
	}
