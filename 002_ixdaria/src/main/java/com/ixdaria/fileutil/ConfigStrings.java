/*
 * Declares six message keys, each filled by nextResourceName in declaration order when the class
 * initializes; LotusConfigException reads keyE for its default message.
 */
package com.ixdaria.fileutil;

/**
  * Resource keys for configuration messages.
  */

public class ConfigStrings
    extends MessageResource
{
    public static final String keyA = nextResourceName();
    public static final String keyB = nextResourceName();
    public static final String keyC = nextResourceName();
    public static final String keyD = nextResourceName();
    public static final String keyE = nextResourceName();
    public static final String keyF = nextResourceName();
}
