package com.ixdaria.fileutil;

/**
 * Base of the listeners that a connection keeps for its owner.
 */
abstract class ListenerBase
{
}
