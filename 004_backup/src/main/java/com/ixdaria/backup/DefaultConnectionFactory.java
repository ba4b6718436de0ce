/*
 * Builds an AccessManager with a null first argument and true.
 */
package com.ixdaria.backup;

public class DefaultConnectionFactory extends AccessManager {

	public DefaultConnectionFactory() {
		super(null, true);
	}
}
