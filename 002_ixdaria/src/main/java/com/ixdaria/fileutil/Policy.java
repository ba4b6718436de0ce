package com.ixdaria.fileutil;

/**
 * Common type of the chained policies (DigestCalculator, RetryPolicy, NullPolicy).
 */
public interface Policy
{
}
