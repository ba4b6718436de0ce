package com.ixdaria.backup;

/**
 * Class DefaultConfig
 */

public class DefaultConfig extends AbstractBase
{

}
