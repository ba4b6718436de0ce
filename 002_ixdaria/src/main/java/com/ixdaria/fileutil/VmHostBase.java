/*
 * Abstract base with no members; subclasses get VmHostConfig's constants through the interface.
 */
package com.ixdaria.fileutil;

public abstract class VmHostBase implements VmHostConfig
{
}
