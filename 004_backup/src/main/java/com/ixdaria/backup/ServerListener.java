/*
 * Listener contract through which server events arrive as a ValueEvent passed to onServerEvent.
 */
package com.ixdaria.backup;

import java.util.EventListener;

public interface ServerListener extends EventListener
{
	public void onServerEvent(ValueEvent e);
}
