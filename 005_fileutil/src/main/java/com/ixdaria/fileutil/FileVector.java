/*
 * A Vector that starts at 64 slots, or the given size, and grows by that same amount each time it
 * fills.
 */
package com.ixdaria.fileutil;

import java.util.Vector;

public class FileVector extends Vector {
	public FileVector() {
		super(64, 64);
	}

	public FileVector(int expectedSize) {
		super(expectedSize, expectedSize);
	}
}
