/*
 * A Policy holding another Policy as delegate, with a class-wide maxRetries of ten.
 */
package com.ixdaria.fileutil;

public class RetryPolicy implements Policy
{
	private static int maxRetries = 10;

	private Policy delegate;

	public RetryPolicy(Policy delegate)
	{
		this.delegate = delegate;
	}
}
