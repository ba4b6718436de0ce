/*
 * Builds the server request that fetches a user's profile, using the given login and password and
 * an optional action type.
 */
package com.ixdaria.fileutil;

public class GetProfileCommand extends ServerRequest
{
    private String login;

    public GetProfileCommand(LogFactory logFactory, String sLogin, String pwd)
    {
        this(logFactory, sLogin, pwd, null);
    }

    public GetProfileCommand(LogFactory logFactory, String sLogin, String pwd, String sActionType)
    {
        super(sLogin, pwd, logFactory);
        // The ACTION_TYPE parameter is added only when an action type is given, so the short
        // constructor sends none.
        if (sActionType != null)
        {
            addParam("ACTION_TYPE", sActionType);
        }

        login = sLogin;
    }

    public String getCommand()
    {
        // The trimmed literal is "GetProfile", which becomes the command part of the URL built by
        // the parent request.
        return buildUrl( " GetProfile".trim() );
    }
}
