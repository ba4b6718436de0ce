package com.ixdaria.fileutil;

/**
 * Lets threads wait with a timeout until another thread calls signal().
 */
public class Signal {

	/**
	 * Checked before waiting; signal() resets it to false.
	 */
	private boolean signaled = false;

	/**
	 * Waits until another thread calls signal() or the timeout elapses.
	 * Returns at once if the timeout is not positive or the flag is set.
	 */
    public synchronized void waitForSignal( long timeout) {
		if (timeout > 0 && !signaled) {
		    try {
		        wait( timeout);
		    } catch (InterruptedException e) {}
		} else {
	        return;			
		}
	}

	/**
	 * Resets the flag to false and wakes all waiting threads.
	 */
	public synchronized void signal() {
		signaled = false;
		notifyAll();
	}
}
