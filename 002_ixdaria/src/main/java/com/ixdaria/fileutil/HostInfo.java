/*
 * Marker interface with no members, implemented by DefaultHostInfo.
 */
package com.ixdaria.fileutil;

public interface HostInfo
{
}
