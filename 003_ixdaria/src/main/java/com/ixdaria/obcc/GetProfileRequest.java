/*
 * Builds the GetProfile request URL for one user from the shared AppContext base URL; the user
 * name, a fixed version string, the OS name and the client IP are each URL-encoded as query
 * parameters.
 */
package com.ixdaria.obcc;

public class GetProfileRequest extends ServerRequest
{
   private String username;

   public GetProfileRequest(AppContext context, String u, String p)
   {
      super(u, p, context);
      username = u;
   }

   public final String buildUrl()
   {
      StringBuffer url = new StringBuffer();
      // The base URL comes from the shared AppContext instance, not from the context given to the
      // constructor.
      url.append(AppContext.getInstance().getBaseUrl())
         .append("GetProfile.")
         .append(AppConstants.PAGE_EXTENSION)
         .append("?u=").append(UrlUtil.encode(username))
         .append("&ver=").append(UrlUtil.encode("3.3"))
         .append("&os=").append(UrlUtil.encode(AppConstants.OS_NAME))
         .append("&ip=").append(UrlUtil.encode(getClientIp()));

      return url.toString();
   }

}
