/*
 * Checked exception with an optional message and nothing else added.
 */
package com.ixdaria.backup;

public class GeneralException extends Exception {
	public GeneralException() {
	}

	public GeneralException(String param) {
		super(param);
	}
}
