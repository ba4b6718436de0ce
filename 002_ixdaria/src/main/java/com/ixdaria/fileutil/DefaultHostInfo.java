/*
 * Host settings with defaults: enabled, port -1, no address or credentials.
 */
package com.ixdaria.fileutil;

class DefaultHostInfo implements HostInfo
{
	boolean enabled = true;
	int port = -1;
	String address = null;
	String username = null;
	String password = null;
}
