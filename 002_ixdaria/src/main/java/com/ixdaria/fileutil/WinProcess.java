/*
 * Process backed by native handles; every call goes through one shared WindowsUtil. waitFor calls
 * winUtil.a on the process handle and then returns exitValue. Native IOExceptions become
 * InterruptedException in waitFor and RuntimeException in destroy, with the original kept as the
 * cause. close releases the pipes and handles once, and finalize calls it as a backstop.
 */
package com.ixdaria.fileutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Process started through the native Windows utility library.
 */
public class WinProcess extends Process
{
	/**
	 * Built when the class loads. WindowsUtil's constructor throws UnsatisfiedLinkError on
	 * unsupported systems, so loading WinProcess fails there.
	 */
	private static WindowsUtil winUtil = new WindowsUtil();
	private StreamHandle outputPipe;
	private StreamHandle errorPipe;
	private long jobHandle;
	private long threadHandle;
	private long processHandle;
	/**
	 * volatile, together with the synchronized close, keeps the handles from being released twice,
	 * for example by close and then finalize.
	 */
	private volatile boolean closed;

	public OutputStream getOutputStream()
	{
		throw new RuntimeException("[WinProcess.getOutputStream] Not supported");
	}

	public InputStream getInputStream()
	{
		return outputPipe.getInputStream();
	}

	public InputStream getErrorStream()
	{
		return errorPipe.getInputStream();
	}

	public int waitFor() throws InterruptedException
	{
		try {
			winUtil.a(processHandle);
		} catch (IOException e) {
			InterruptedException e2 = new InterruptedException("[WinProcess.waitFor] Unexpected IOException");
			e2.initCause(e);
			throw e2;
		}
		return exitValue();
	}

	public int exitValue()
	{
		return winUtil.b(processHandle);
	}

	public void destroy()
	{
		try {
			winUtil.c(processHandle);
		} catch (IOException e) {
			RuntimeException e2 = new RuntimeException("[WinProcess.destroy] Unexpected IOException");
			e2.initCause(e);
			throw e2;
		}
	}

	/**
	 * Closes the pipes, then the process handle, then the job and thread pair. Zero handles are
	 * skipped, and the pair is used only when both are non-zero.
	 */
	public synchronized void close()
	{
		if (closed)
			return;

		if (errorPipe != null)
			errorPipe.close();

		if (outputPipe != null)
			outputPipe.close();

		if (processHandle != 0)
			winUtil.d(processHandle);

		if (threadHandle != 0 && jobHandle != 0)
			winUtil.a(jobHandle, threadHandle);

		closed = true;
	}

	protected void finalize()
	{
		close();
	}

}
