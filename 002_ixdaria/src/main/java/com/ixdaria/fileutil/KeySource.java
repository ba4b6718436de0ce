package com.ixdaria.fileutil;

public interface KeySource
{
}
