/*
 * Looks up messages through the parent bundle, but in the free edition it first tries a
 * "FREE_"-prefixed key. If that lookup gives back anything other than the prefixed key itself, the
 * free-edition text is used. Otherwise the plain key is looked up. All three getMessage overloads
 * apply the same rule, with no arguments, an argument array or a single argument.
 */
package com.ixdaria.fileutil;

/**
 * Message bundle that prefers the free edition messages when running the free edition.
 */
public class FreeEditionBundle extends MessageResource
{

    public FreeEditionBundle(String vBundleName)
    {
        super(vBundleName);
    }

    /**
     * Builds the free-edition key, for example "TITLE" becomes "FREE_TITLE".
     */
    private static String prefixFree(String vKey)
    {
        StringBuffer buf = new StringBuffer();
        buf.append("FREE_");
        buf.append(vKey);
        return buf.toString();
    }

    private static boolean isFreeEdition()
    {
        return Edition.isFree();
    }

    /**
     * A result equal to the prefixed key counts as "no free-edition entry", so the lookup falls
     * back to the plain key.
     */
    public String getMessage(String vKey)
    {
        if (isFreeEdition())
        {
            String key = prefixFree(vKey);
            String msg = super.getMessage(key);
            if (!key.equals(msg)) // if changed, overridden
            {
                return msg;
            }
        }
        return super.getMessage(vKey);
    }

    /**
     * Same fallback as the single-key form; the arguments are passed to both lookups.
     */
    public String getMessage(String vKey, Object[] vValues)
    {
        if (isFreeEdition())
        {
            String key = prefixFree(vKey);
            String msg = super.getMessage(key, vValues);
            if (!key.equals(msg)) // if changed, overridden
            {
                return msg;
            }
        }
        return super.getMessage(vKey, vValues);
    }

    /**
     * Same fallback as the single-key form, with one argument passed to both lookups.
     */
    public String getMessage(String vKey, Object vValue)
    {
        if (isFreeEdition())
        {
            String key = prefixFree(vKey);
            String msg = super.getMessage(key, vValue);
            if (!key.equals(msg)) // if changed, overridden
            {
                return msg;
            }
        }
        return super.getMessage(vKey, vValue);
    }

}
