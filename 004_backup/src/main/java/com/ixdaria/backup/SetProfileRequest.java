/*
 * Request that passes the user name and password to HttpRequestBase, adds an OTHERS byte field and
 * a Y/N SEND_REPORT field, and builds its target URL in getPath.
 */
package com.ixdaria.backup;

public class SetProfileRequest extends HttpRequestBase {
   private String userName;
   
   public SetProfileRequest(AppContext settings, String userName, String password, byte[] data, boolean sendReport) {
      super(userName, password, settings);
      this.userName = userName;
      addBytesField("OTHERS", data);
      addField("SEND_REPORT", sendReport ? "Y" : "N");
   }
   
   public final String getPath() {
      StringBuffer path = new StringBuffer();
      path.append(AppContext.getInstance().getServerUrl());
      path.append("SetProfile.");
      path.append(ProductInfo.productId);

      // Query values are URL-encoded; ver is fixed at 5.0 and ip carries the user agent string.
      return path.toString()
          + "?u=" + UrlEncoder.encode(userName)
          + "&ver=" + UrlEncoder.encode("5.0")
          + "&os=" + UrlEncoder.encode(ProductInfo.osName)
          + "&ip=" + UrlEncoder.encode(getUserAgent());
      
   }
}
