/*
 * Holds one entry's host, user, domain and extra text, trimmed on construction, plus an enabled
 * flag. A null string argument throws NullPointerException from trim, and only the host has a
 * getter.
 */
package com.ixdaria.fileutil;

/**
 * ParsedEntry holds one parsed entry; its string fields are stored trimmed.
 *
 */

public class ParsedEntry
{
    private String                    host;
    private String                    user;
    private String                    domain;
    private String                    extra;
    private boolean                   enabled;

    public ParsedEntry(String host, String user, String domain, String extra,
                       boolean enabled)
    {
        this.host = host.trim();
        this.user = user.trim();
        this.domain = domain.trim();
        this.extra = extra.trim();
        this.enabled = enabled;
    }

    public String getHost()
    {
        return(host);
    }
}
