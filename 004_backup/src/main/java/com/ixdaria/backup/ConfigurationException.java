/*
 * Extends AppResources with only a no-arg and a message constructor.
 */
package com.ixdaria.backup;

public class ConfigurationException extends AppResources {
	public ConfigurationException() {
	};

	public ConfigurationException(String param) {
		super(param);
	};
}
