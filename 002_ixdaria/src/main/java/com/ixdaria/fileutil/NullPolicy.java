/*
 * A Policy implementation that declares no members of its own.
 */
package com.ixdaria.fileutil;

public class NullPolicy implements Policy
{
}
