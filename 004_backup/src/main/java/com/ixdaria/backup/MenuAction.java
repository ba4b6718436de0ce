/*
 * Choice token holding the table that created it.
 */
package com.ixdaria.backup;

public class MenuAction {
	private final BindingTable parent;

	public MenuAction(BindingTable parent) {
		this.parent = parent;
	}
}
