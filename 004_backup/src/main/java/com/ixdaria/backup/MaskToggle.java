/*
 * Flips a shared mask flag each time getKeyType() is called and returns the menu action for the
 * new state.
 */
package com.ixdaria.backup;

/**
* allows user to toggle masking of keys on and off.
*/
public class MaskToggle extends BindingTable {

	public final MenuAction
		unmaskOption= new MenuAction( this );
	public final MenuAction
		maskOption= new MenuAction( this );

	private Boolean[] maskState;

	public MaskToggle( Boolean[] maskState )
	{
		this.maskState= maskState;
	}

	/**
	 * The flag lives in element 0 of the caller's array, so the caller sees the change; true
	 * becomes false with the masked message and maskOption, and false becomes true with the
	 * unmasked message and unmaskOption.
	 */
	public final MenuAction getKeyType()
	{
		if( maskState[0].booleanValue() )
		{
			maskState[0]= new Boolean(false);
			System.out.println("Password and encryption key will be masked");
			System.out.println("");
			return maskOption;
		}
		else
		{
			maskState[0]= new Boolean(true);
			System.out.println("Password and encryption key will NOT be masked");
			System.out.println("");
			return unmaskOption;
		}
	}

}
