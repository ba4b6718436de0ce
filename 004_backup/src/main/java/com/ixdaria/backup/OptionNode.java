/*
 * Pairs a menu action with the table that owns it and a parent table; the owner and the action are
 * fixed at construction, while setParent can replace the parent.
 */
package com.ixdaria.backup;

class OptionNode
{
	private MenuAction option;
	private BindingTable parent;
	private final BindingTable owner;

	public OptionNode( BindingTable owner, MenuAction option, BindingTable parent )
	{
		this.owner= owner;
		this.option= option;
		this.parent= parent;
	}

	public final MenuAction getOption()
	{
		return this.option;
	}

	public final BindingTable getParent()
	{
		return this.parent;
	}

	public final void setParent( BindingTable parent )
	{
		this.parent= parent;
	}

}
