package com.ixdaria.backup;

/**
 * A latch supporting timed waits.
 */

public class TimedLatch
{
	private boolean released = false;

	/**
	 * Conduct a timed wait on the latch.
	 *
	 * @param interval the timeout interval.
	 */

	public final synchronized void waitUntil(long interval)
	{
		final long breakUp = 60000L;

		if (interval <= 0L)
		{
			return;
		}

		if (this.released)
		{
			this.released = false;
			return;
		}

		try
		{
			if (interval < breakUp)
			{
				wait(interval);
			}
			else
			{
				long endTime = System.currentTimeMillis() + interval;

				do
				{
					interval = endTime - System.currentTimeMillis();

					if (interval < 0L)
					{
						break;
					}
					else if (interval <= breakUp)
					{
						wait(interval);

						if (this.released)
						{
							break;
						}

						break;
					}
					else
					{
						wait(breakUp);
					}
				} while (!this.released);
			}
		}
		catch (InterruptedException ex)
		{
			/* Do nothing */
		}

		this.released = false;
	}

	/**
	 * Release the latch and wake up all waiters; a release that comes before
	 * the wait ends the next wait at once.
	 */
	public final synchronized void reset()
	{
		this.released = true;
		notifyAll();
	}

}
