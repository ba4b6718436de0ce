package com.ixdaria.backup;

/**
 * A resource bundle that holds the unique message id used by {@link ResourceException}.
 */
class ResourceIdBundle extends AppResources
{
    public static final String uniqueId = nextId();
    
    public ResourceIdBundle()
    {
        super();
    }
}
