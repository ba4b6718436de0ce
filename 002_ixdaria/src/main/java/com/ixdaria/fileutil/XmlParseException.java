/*
 * Exception for XML lookup failures; the no-argument form uses a fixed message.
 */
package com.ixdaria.fileutil;

public class XmlParseException extends UnspecifiedVmException {

	public XmlParseException() {
		super("Unspecified Expt.");
	}

	public XmlParseException(String pExpt) {
		super(pExpt);
	}

}
