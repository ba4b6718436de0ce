package com.ixdaria.backup;

/**
 * A runtime exception whose default message is looked up in the resource bundle.
 */
 public class ResourceException extends RuntimeException
 {
    private static final ResourceIdBundle bundle;

    public ResourceException()
    {
        super(bundle.getMessage(ResourceIdBundle.uniqueId));
    }

    public ResourceException(String msg)
    {    
        super(msg);
    }

	static {
		bundle = new ResourceIdBundle();
	}

	final static ResourceIdBundle getBundle() {
		return bundle; 
	}
}
