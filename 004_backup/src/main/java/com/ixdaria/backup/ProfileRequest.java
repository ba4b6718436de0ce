/*
 * Builds the request URL for fetching a user's profile. getPath joins the server URL from the
 * AppContext singleton (not the master passed to the constructor), "GetProfile." plus the
 * product's request extension, and URL-encoded query values for the user ID, a fixed "5.0", the OS
 * name and the user agent.
 */
package com.ixdaria.backup;

/**
 * Class for managing a http profile request.
 */
public class ProfileRequest extends HttpRequestBase {
    private String userName;

    public ProfileRequest(AppContext master, String uid, String password) {
        super(uid, password, master);

        userName = uid;
    }

    /**
     * {@inheritDoc}
     * @see com.ixdaria.backup.HttpRequestBase#getPath()
     */
    public final String getPath() {
        StringBuffer sb = new StringBuffer();

        return sb.append(AppContext.getInstance().getServerUrl()).append("GetProfile.").append(
                ProductInfo.requestExtension).append("?u=").append(
                UrlEncoder.encode(userName)).append("&ver=").append(
                UrlEncoder.encode("5.0")).append("&os=").append(
                UrlEncoder.encode(ProductInfo.osName)).append("&ip=").append(
                UrlEncoder.encode(getUserAgent())).toString();
    }
}
