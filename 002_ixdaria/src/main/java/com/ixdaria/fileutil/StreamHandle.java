package com.ixdaria.fileutil;

import java.io.InputStream;

/**
 * Holds an input stream and a native handle that is released by close().
 */
 public class StreamHandle
{
    private static final WindowsUtil windowsUtil = new WindowsUtil();
    
    private volatile boolean closed;
    private InputStream inputStream;
    
    private long handle;
    
    public InputStream getInputStream()
    {
    	return inputStream;
    }
	 
    public synchronized void close()
    {
    	if (closed) return;
    	windowsUtil.closeHandle( handle);
    	closed = true;        
    }        

}
