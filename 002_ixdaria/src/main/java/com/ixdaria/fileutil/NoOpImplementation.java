package com.ixdaria.fileutil;

/**
 * Empty implementation of VmHostConfig.
 */
public class NoOpImplementation implements VmHostConfig
{
}
