package com.ixdaria.fileutil;

public class DefaultKeySource implements KeySource
{
}
