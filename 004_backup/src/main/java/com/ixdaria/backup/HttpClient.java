package com.ixdaria.backup;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import com.ixdaria.fileutil.ParsedEntry;
import com.ixdaria.fileutil.StringUtil;

/**
 * The class <code>HttpClient</code> sends HTTP/1.1 requests over pooled sockets and
 * rotates through the IP addresses of a host when a connection fails.
 *
 * @see sun.net.www.protocol.http.HttpURLConnection
 */
public class HttpClient implements NetDebugFlags{
    protected static SocketPool pool = new SocketPool();

    // These hold our various HTTP parms
    protected String proxyHost;                  // Proxy server host
    protected String proxyPort;                  // Port of the proxy server
    protected String proxyUser;                  // userName to login to proxy server
    protected String proxyPassword;              // password to login to proxy server
    protected String user;                       // userName for web server
    protected String password;                   // password for web server
    protected String userAgent;                  // user-agent header
    protected boolean pragmaNoCache = false;     // send "Pragma: no-cache" and the proxy authorization header

    // Read timeout of the socket in milliseconds (5 minute default).
    protected int timeout = 300000;

    // Array of current cookies whenever we have talked to an HTTP host
    private ArrayList cookies = new ArrayList(10);   // List of ParsedEntry objects
    private ArrayList ipAliases = new ArrayList(10); // List of HostAddressRotator objects

    static {
        // Set socket connect (3 minutes) and read (30 minutes) time out settings.
        System.setProperty( "sun.net.client.defaultConnectTimeout", "180000");
        System.setProperty( "sun.net.client.defaultReadTimeout", "1800000");

        // Cache successful DNS lookups for three hours and failed ones only briefly.
        java.security.Security.setProperty( "sun.net.inetaddr.ttl", "10800");
        java.security.Security.setProperty( "networkaddress.cache.ttl", "10800");
        java.security.Security.setProperty( "sun.net.inetaddr.negative.ttl", "0");
        java.security.Security.setProperty( "networkaddress.cache.negative.ttl", "10");
    }

    /**
     * Construct an HttpClient object without authentication information.
     */
    public HttpClient() {
        this( null, null, 300000);
    }

    /**
     * Construct an HttpClient object with authentication information.
     */
    public HttpClient( String sUser, String sPassword, int iTimeout) {
        this( "", "0", null, null, iTimeout, sUser, sPassword);
    }

    /**
     * Construct an HttpClient object.
     */
    protected HttpClient( String sProxyHost, String sProxyPort, String sProxyUser, String sProxyPassword,
       int iTimeout, String sUser, String sPassword) {

        this.proxyHost     = sProxyHost;
        this.proxyPort     = sProxyPort;
        this.proxyUser     = sProxyUser;
        this.proxyPassword = sProxyPassword;
        this.timeout       = iTimeout;
        this.user          = sUser;
        this.password      = sPassword;

        // Set the userAgent. Fall back to the current java vendor and version
        // if the default user agent is not available.
        try {
            this.userAgent = sun.net.www.protocol.http.HttpURLConnection.userAgent;
        }
        catch( Exception e) {
            this.userAgent = "Java vendor=" +SystemInfo.javaVendor+
                             " version="   +SystemInfo.javaVersion;
        }
    }

    /**
     * Returns the cookies parsed from the last response header.
     * It will be an empty List if there are none.
     * @return a list of ParsedEntry objects
     */
    public final List getCookies() {
        return this.cookies;
    }

    /**
     * PostUrl is an easy way to POST to a URL and read the result.
     *
     * @param  sUrl is a String, the URL to post to.
     * @param  htbParams is a HashMap, the values to post.
     * @return InputStream HTTP response from web server.
     * @throws IOException
     */
    public final InputStream postUrl( String sUrl, HashMap htbParams) throws IOException {
        return postUrlWithCookies( sUrl, htbParams, null);
    }

    public final InputStream postUrlWithCookies( String sUrl, HashMap htbParams, String sCookieString) throws IOException {
        URL      clsURL;                    // URL from which we process the host, URI, and protocol
        String   sHost;                     // URL host
        String   sPort;                     // URL port
        String   sPath;                     // URL path
        String   sQuery;                    // URL query
        int      iPort;
        InputStream inputStream = null;

        clsURL = new URL( sUrl);

        sHost  = clsURL.getHost();
        iPort  = clsURL.getPort();
        if( iPort == -1) {
            sPort = getDefaultPort();
        }
        else {
            sPort = Integer.toString( iPort);
        }
        sPath  = clsURL.getPath();
        sQuery = clsURL.getQuery();

        if( sQuery != null && !"".equals( sQuery)) {
            sPath = sPath +"?" +sQuery;
        }

        inputStream = postForm( sHost, sPort, sPath, htbParams, sCookieString);
        return inputStream;
    }

    /**
     * Encodes the parameters as a form and posts them to the target host.
     *
     * @param sHost String name of targeted web server.
     * @param sPort String port number of web server.
     * @param sPath String relative path from web server doc root.
     * @param paramHash HashMap containing the form values to post.
     * @param sCookieString String cookies to send, may be null.
     * @return InputStream HTTP response from web server.
     * @throws IOException
     */
    public final InputStream postForm( String sHost, String sPort, String sPath, HashMap paramHash, String sCookieString) throws IOException {
        return doPost( sHost, sPort, sPath, encodeParams( paramHash).getBytes(), sCookieString);
    }

    /**
     * doPost does an HTTP post using a socket connection and returns the data back to the client.
     *
     * @param  sHost is a String, it is a web server host to post to.
     * @param  sPort is a String, it is a web server port to post to.
     * @param  sPath is a String, it is a URL file path on the host machine.
     * @param  bytes is the data we are sending to the web server, may be null.
     * @param  sCookieString is a String, the cookies to send, may be null.
     * @return InputStream the data we get back from the web server.
     * @throws IOException
     */
    public final InputStream doPost( String sHost, String sPort, String sPath, byte[] bytes, String sCookieString) throws IOException {
        ArrayList      ipList;                // A list of all the ip addresses
        String         sIP;                   // current ip address
        String         sProtocol;             // URL protocol prefix
        String         sURL;                  // URL to get data from.
        HostAddressRotator ipa = null;        // Used to find unused IP addresses for hostname
        SocketPack     pack = null;           // Package that the socket resides in
        OutputStream   outputStream = null;   // outputstream that we'll send data thru
        Socket         socket = null;         // We will get data from the web server.
        InputStream    input  = null;         // InputStream that we'll get data thru
        String[]       sHeader = null;        // Header that we receive from the web server.
        int            iContentLength = -1;   // length of content input stream.
        boolean        bKeepAlive;            // keep alive flag for socket
        boolean        bChunked;              // chunked encoded transfer flag
        if( httpInfo)
            System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[Http.doPost][1] sHost="+ sHost +" sPort="+ sPort +" sPath="+ sPath +" sCookieMap="+ sCookieString);

        // An IP address is used as it is. For a hostname the addresses are looked up once per
        // HttpClient instance and rotated through when a connection fails.
        if (isIpAddress(sHost)) {
            sIP = sHost;
            ipa = null;
        } else {
            if (((ipa = this.findIpAlias( sHost)) == null)) {
                if (httpInfo || ipAliasDebug)
                    System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[Http.doPost][1] Get New IPAlias. HTTP Instance: "+this.hashCode());

                this.addIpAlias( sHost);
                ipa = this.findIpAlias( sHost);
            }

            sIP = ipa.getAddress(false);
        }

        // Remember every IP tried so that none is tried twice.
        ipList = new ArrayList(8);
        ipList.add(sIP);
        while (sIP != null) {
            if (ipAliasDebug || httpInfo)
                System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[http.doPost][1] sIP="+sIP);

            try {
                sProtocol = getProtocolPrefix();
                sURL  = sProtocol +""+ sHost +":"+ sPort + sPath;

                // The URL must not contain any spaces.
                if (sURL.indexOf(" ") != -1)
                    throw new IOException("[Http.doPost][1] sURL='"+ sURL +"' cannot contain space characters.");

                // Connect the socket.
                pack   = connect( sIP, sHost, sPort);
                socket = pack.getSocket();
                if( httpInfo) System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[http.doPost][1] Socket Info: "+ socket.toString());

                // Set up the outputStream, build the header, and POST to the host.
                outputStream = new BufferedOutputStream( socket.getOutputStream(), 32768);
                String sRequest = buildRequestHeader( sURL, sHost, sPort, true, (bytes==null? 0:bytes.length), sCookieString);

                if( httpInfo) { System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[Http.doPost][1] Start posting data ...");}

                outputStream.write( sRequest.getBytes());
                if(bytes != null) {
                    outputStream.write( bytes);
                }

                outputStream.flush();
                if( httpInfo) { System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[Http.doPost][1] Finished posting data ...");}

                // Buffer the socket input and wrap it so the response body can be read.
                input = socket.getInputStream();
                input = new BufferedInputStream( input, 32768);
                input = new ChunkedSocketInputStream( socket, input, outputStream, pool);

                  // Read all the headers, and then parse the length of the data we're getting back.
                if( httpInfo) { System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[Http.doPost][1] Start reading HTTP header ..."); }
                sHeader = readHttpHeader( input);
                if( httpInfo) { System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[Http.doPost][1] Finished reading HTTP header ..."); }

                parseCookies( sHeader);

                // Only "200 OK" is accepted. Without a content length the body may be chunked.
                checkStatusLine( sHeader);
                iContentLength = getContentLength( sHeader);
                bKeepAlive = isKeepAlive( sHeader);  // check if it is a keep-alive socket.
                bChunked   = isChunked( sHeader);    // check if the socket is a chunked-data transfer.
                if( iContentLength < 0) {
                    ((ChunkedSocketInputStream)input).setChunked( bChunked);   // Set the socket to chunked data transfer.
                }
                else {
                    ((ChunkedSocketInputStream)input).setChunked( false);      // Set the socket to normal content length.
                }

                if( httpInfo) System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[Http.doPost][1] KeepAlive: "+ bKeepAlive +" Chunked: "+ bChunked +" ContentLength: "+ iContentLength);

                // Set the content length and the keepalive state.
                ((ChunkedSocketInputStream)input).setRemaining( iContentLength);
                ((ChunkedSocketInputStream)input).setKeepAlive( bKeepAlive);

                if( !bKeepAlive) {
                    // Take the connection out of the pool when the server does not keep it alive.
                    SocketPool.removeSocketFrom( pool, socket, false);
                }

                if( httpInfo) { System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[Http.doPost][1] SocketLength: "+ ((ChunkedSocketInputStream)input).getRemaining()); }
                return input;
            }
            catch( IOException IOe) {
                String sEx;

                if( httpInfo) { System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[http.dopost][1][IOException] "+IOe.getMessage());  }

                if( outputStream != null) {
                    try {
                        outputStream.close();
                    }
                    catch (Exception e) {}
                }

                if( input != null) {
                    try {
                        input.close();
                    }
                    catch (Exception e) {}
                }

                // Remove the failed socket from the SocketPool.
                SocketPool.removeSocketFrom( pool, socket, true);

                // Try the same IP again with a new socket.
                if( pack != null && !pack.isReusable()) {
                    pack = null;
                    if( httpInfo) { System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[Http.doPost][1] Try again using new socket. Error="+IOe.getMessage()); }
                    continue;
                }

                // Try another IP of the host that has not been tried yet.
                if( ipa != null) {
                    do {
                        String sNextIP = ipa.getAddress( true);
                        if( !sIP.equals( sNextIP)) {
                            sIP = sNextIP;
                        }
                        else {
                            sIP = ipa.nextAddress();
                        }
                    } while( sIP != null && ipList.contains( sIP));

                    if( sIP != null) {
                        ipList.add( sIP);
                        if( ipAliasDebug || httpInfo)
                            System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[Http.doPost][1] Try again with another IP "+ sIP +" because of "+IOe.getMessage());
                        continue;
                    }
                    ipa.reset();
                }

                sEx = CalendarUtil.getTimestamp() +Thread.currentThread().getName()+ "[Http.doPost][1] Error='" +IOe.getMessage()+ "'";
                if( httpInfo) { System.out.println( sEx);}
                throw IOe;
            }
        }
        return input;
    }

    /**
     * Same as doPost, but the request body is written by the given content object.
     *
     * @param  sHost is a String, it is a web server host to post to.
     * @param  sPort is a String, it is a web server port to post to.
     * @param  sPath is a String, it is a URL file path on the host machine.
     * @param  content supplies the length and the data of the request body.
     * @param  sCookieString is a String, the cookies to send, may be null.
     * @return InputStream the data we get back from the web server.
     * @throws IOException
     */
    public final InputStream doPostContent( String sHost, String sPort, String sPath, RecordBlock content, String sCookieString) throws IOException {
        ArrayList      ipList;                // A list of all the ip addresses
        String         sIP;                   // current ip address
        String         sProtocol;             // URL protocol prefix
        String         sRequest;              // request header
        HostAddressRotator ipa = null;        // Used to find unused IP addresses for hostname
        SocketPack     pack = null;           // Package that the socket resides in
        OutputStream   outputStream = null;   // outputstream that we'll send data thru
        Socket         socket = null;         // We will get data from the web server.
        InputStream    input  = null;         // InputStream that we'll get data thru
        String[]       sHeader = null;        // Header that we receive from the web server.
        int            iContentLength = -1;   // length of content input stream.
        boolean        bKeepAlive;            // keep alive flag for socket
        boolean        bChunked;              // chunked encoded transfer flag
        if( httpInfo)
            System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[Http.doPost][2] sHost="+ sHost +" sPort="+ sPort +" sPath="+ sPath +" sCookieMap="+ sCookieString);

        if (isIpAddress(sHost)) {
            sIP = sHost;
            ipa = null;
        } else {
            if (((ipa = this.findIpAlias( sHost)) == null)) {
                if (httpInfo || ipAliasDebug)
                    System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[Http.doPost][2] Get New IPAlias. HTTP Instance: "+this.hashCode());

                this.addIpAlias( sHost);
                ipa = this.findIpAlias( sHost);
            }

            sIP = ipa.getAddress(false);
        }

        // Remember every IP tried so that none is tried twice.
        ipList = new ArrayList(8);
        ipList.add(sIP);
        while (sIP != null) {
            if (ipAliasDebug || httpInfo)
                System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[http.doPost][2] sIP="+sIP);

            try {
                // Connect the socket.
                pack   = connect( sIP, sHost, sPort);
                socket = pack.getSocket();
                if( httpInfo) System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[http.doPost][2] Connected. Socket Info: "+ socket.toString());

                sProtocol = getProtocolPrefix();
                sRequest = buildRequestHeader( sProtocol +""+ sHost +":"+ sPort + sPath, sHost, sPort, true, content.getLength(), sCookieString);
                outputStream = new BufferedOutputStream( socket.getOutputStream(), 32768);

                if( httpInfo) { System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[Http.doPost][2] Start posting data ...");}

                outputStream.write( sRequest.getBytes());
                content.writeTo( outputStream);
                outputStream.flush();
                if( httpInfo) { System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[Http.doPost][2] Finished posting data ...");}

                // Buffer the socket input and wrap it so the response body can be read.
                input = socket.getInputStream();
                input = new BufferedInputStream( input, 32768);
                input = new ChunkedSocketInputStream( socket, input, outputStream, pool);

                if( httpInfo) { System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[Http.doPost][2] Start reading HTTP header ..."); }
                sHeader = readHttpHeader( input);
                if( httpInfo) { System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[Http.doPost][2] Finished reading HTTP header"); }

                parseCookies( sHeader);

                // Only "200 OK" is accepted. Without a content length the body may be chunked.
                checkStatusLine( sHeader);
                iContentLength = getContentLength( sHeader);
                bKeepAlive = isKeepAlive( sHeader);
                bChunked   = isChunked( sHeader);
                if( iContentLength < 0) {
                    ((ChunkedSocketInputStream)input).setChunked( bChunked);
                }
                else {
                    ((ChunkedSocketInputStream)input).setChunked( false);
                }

                ((ChunkedSocketInputStream)input).setRemaining( iContentLength);
                ((ChunkedSocketInputStream)input).setKeepAlive( bKeepAlive);

                if( !bKeepAlive) {
                    // Take the connection out of the pool when the server does not keep it alive.
                    SocketPool.removeSocketFrom( pool, socket, false);
                }

                if( httpInfo) { System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[Http.doPost][2] Return InputStream to calling program."); }
                return input;
            }
            catch( IOException IOe) {
                String sEx;

                if( httpInfo) { System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[http.dopost][2][IOException] "+IOe.getMessage());  }

                if( outputStream != null) {
                    try {
                        outputStream.close();
                    }
                    catch (Exception e) {}
                }

                if( input != null) {
                    try {
                        input.close();
                    }
                    catch (Exception e) {}
                }

                // Remove the failed socket from the SocketPool.
                SocketPool.removeSocketFrom( pool, socket, true);

                // Try the same IP again with a new socket.
                if( pack != null && !pack.isReusable()) {
                    pack = null;
                    if( httpInfo) { System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[Http.doPost][2] Try again using new socket. Error="+IOe.getMessage()); }
                    continue;
                }

                // Try another IP of the host that has not been tried yet.
                if( ipa != null) {
                    do {
                        String sNextIP = ipa.getAddress( true);
                        if( !sIP.equals( sNextIP)) {
                            sIP = sNextIP;
                        }
                        else {
                            sIP = ipa.nextAddress();
                        }
                    } while( sIP != null && ipList.contains( sIP));

                    if( sIP != null) {
                        ipList.add( sIP);
                        if( ipAliasDebug || httpInfo)
                            System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[Http.doPost][2] Try again with another IP "+ sIP +" because of error="+IOe.getMessage());
                        continue;
                    }
                    ipa.reset();
                }

                sEx = CalendarUtil.getTimestamp() +Thread.currentThread().getName()+ "[Http.doPost][2] Error='" +IOe.getMessage()+ "'";
                if( httpInfo) { System.out.println( sEx);}
                throw IOe;
            }
        }
        return input;
    }

    /**
     * Return the protocol prefix used to build the request URL.
     * @return the protocol prefix.
     */
    protected String getProtocolPrefix() {
    	return "http://";
    }

    /**
     * Return the port used when the URL does not give one.
     * @return the default port number.
     */
    protected String getDefaultPort() {
    	return "80";
    };

    /**
     * Connect to the host socket.
     *
     * @param sIP String ip address of connection
     * @param sHost String hostname of connection
     * @param sPort String port of connection
     * @return SocketPack Containing a Socket that we'll send and receive data through
     * @exception SocketException if the socket cannot be configured.
     */
    protected synchronized SocketPack connect( String sIP, String sHost, String sPort) throws SocketException {
        SocketPack pack = pool.getSocket( sIP, sHost, sPort, "", "", "", "", "N");
        configureSocket( pack.getSocket());
        return pack;
    }

    /**
     * Sets the default settings for an new socket.
     */
    protected final void configureSocket(Socket socket) throws SocketException {
        // A blocked read throws a SocketTimeoutException after the timeout has elapsed.
        socket.setSoTimeout( this.timeout);

        // Set the buffer size of the socket to 32kb.
        socket.setReceiveBufferSize( 32768);
        socket.setSendBufferSize( 32768);
        return;
    }

    /**
     * <p>Build the HTTP request header.
     * <p>Request Lines:<br>
     * <tt>        "GET " &lt;URL&gt; " HTTP/1.1 /r/n" </tt><br>
     * <tt>        "POST " &lt;URL&gt; " HTTP/1.1 /r/n"</tt></p>
     * <p>The User-Agent, Content-type, Content-length, Accept, Accept-Language, Host, Connection and
     * Proxy-Connection lines are always sent. Authorization is sent when a user is set, Cookie when
     * cookies are given, and Proxy-Authorization and Pragma when pragmaNoCache is set.
     * The header ends with a blank line.
     *
     * @param  sURL is a String, it is the URL of the request.
     * @param  sHost is a String, it is a web server host to post to.
     * @param  sPort is a String, it is a web server port to post to.
     * @param  bPost is a boolean value, true if post, false if get
     * @param  iLength is an int, it is the length of the payload
     * @param  sCookieString is a String, contains the cookies to send
     * @return String Request Header
     */
    protected final String buildRequestHeader( String sURL, String sHost, String sPort, boolean bPost, int iLength, String sCookieString) {
        String sAuthEnc = null;   // Encoded authorization string
        String sPAuthEnc = null;  // Encoded Proxy authorization string
        String sHeader = "";      // Header series of lines created and passed back
        String sEncoding = "UTF8";
        String[] sTokens;
        boolean bProxyAuthEnc = (this.proxyUser==null||"".equals(this.proxyUser.trim()))?true:false;
        boolean bAuthEnc = (this.user==null||"".equals(this.user.trim()))?true:false;

        // Get the Base64 encoded string, for proxy and web server authentication
        if( !bProxyAuthEnc)
            sPAuthEnc = "Basic " +java.util.Base64.getEncoder().encodeToString( (this.proxyUser +":" +this.proxyPassword).getBytes());
        if( !bAuthEnc)
            sAuthEnc = "Basic " +java.util.Base64.getEncoder().encodeToString((this.user +":" +this.password).getBytes());

        // sTokens[0] holds the header lines that follow the request line
        if( bPost) {
            sHeader = "POST " +sURL +" "+ "HTTP/1.1" + "\r\n";
            if( this.pragmaNoCache) {
                sTokens = new String[] {  "User-Agent: " +sun.net.www.protocol.http.HttpURLConnection.userAgent +"\r\n"
                                         +(bProxyAuthEnc   ? "" : "Proxy-Authorization: " +sPAuthEnc +"\r\n")
                                         +"Pragma: no-cache\r\n"};
            }
            else {
                sTokens = new String[] { "User-Agent: " +this.userAgent +"\r\n"};
            }
            sTokens = new String[] { sTokens[0]
                                     +"Content-type: application/x-www-form-urlencoded; charset=" +sEncoding +"\r\n"
                                     +"Content-length: " +Integer.toString( iLength) +"\r\n"
                                     +(bAuthEnc? "" : "Authorization: " +sAuthEnc +"\r\n")
                                     +"Accept: */*\r\n"
                                     +"Accept-Language: en-us\r\n"
                                     +"Connection: Keep-Alive" +"\r\n"
                                     +"Proxy-Connection: Keep-Alive" +"\r\n"
                                     +"Host: " +sHost +":"+ sPort +"\r\n"
                                   };
        }
        else {
            sHeader = "GET " +sURL +" "+ "HTTP/1.1" + "\r\n";
            if( this.pragmaNoCache) {
                sTokens = new String[] {  "User-Agent: " +sun.net.www.protocol.http.HttpURLConnection.userAgent +"\r\n"
                                          +(bProxyAuthEnc   ? "" : "Proxy-Authorization: " +sPAuthEnc +"\r\n")
                                          +"Pragma: no-cache\r\n"};
            }
            else {
                sTokens = new String[] { "User-Agent: " +this.userAgent +"\r\n"};
            }
            sTokens = new String[] { sTokens[0]
                                     +"Content-type: application/x-www-form-urlencoded; charset=" +sEncoding +"\r\n"
                                     +"Content-Length: 0" +"\r\n"
                                     +"Accept: */*\r\n"
                                     +(bAuthEnc? "" : "Authorization: " +sAuthEnc +"\r\n")
                                     +"Accept-Language: en-us\r\n"
                                     +"Host: " +sHost +":"+ sPort +"\r\n"
                                     +"Connection: Keep-Alive" +"\r\n"
                                     +"Proxy-Connection: Keep-Alive" +"\r\n"
                                   };
        }
        sHeader += sTokens[0];

        if (sCookieString!=null && !"".equals(sCookieString))
            sHeader += "Cookie: "+sCookieString+"\r\n";

        return sHeader +="\r\n";
    }

    private static final String[] readHttpHeader(InputStream ins) throws IOException {
        StringBuffer header = new StringBuffer(1024);
        char ch, ch1 = 0, ch2 = 0, ch3 = 0;
        int iChunk = 0;
        try {
            while( (iChunk = ins.read()) != -1) {
                ch  = (char) iChunk;
                iChunk = 0;
                header.append(ch);

                if( ch1 == '\r' && ch2 == '\n' && ch3 == '\r' && ch == '\n') // The end of the header is "CR LF CR LF"
                    break;

                ch1 = ch2;
                ch2 = ch3;
                ch3 = ch; // Move on in the stream
          }
          if( iChunk == -1)
              return null; // The stream ended before the header did
        }
        finally {
            if ( httpDebug){
                System.out.println(CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[readHttpHeader] End Read Header");
            }
        }

        return StringUtil.split(header.toString(), "\r\n");
    }

    /**
     * <p>Encode the HashMap form string data to be posted. Names and values are URL encoded before they are concatenated
     * together. The ampersand is used to separate the pairs, and the "=" is used to separate field names and values.
     * <p>e.g. The string "<tt>field1=value1&amp;field2=value2&amp;field3=value3</tt>" is returned from a HashMap which
     * contains the key set "[ field1 , field2 , field3 ]" and the values for the keys "[ value1 , value2 , value3 ]".
     *
     * @param params Parameters to encode
     * @return Encoded string, empty if there are no parameters
     */
    protected static final String encodeParams( HashMap params) {
        StringBuffer sb = new StringBuffer(256);
        String valueStr = null;
        String nameStr = null;
        Object objName = null;
        Object objValue = null;

        if (params == null) return "";
        if (params.isEmpty() ) return "";

        Iterator iterName = params.keySet().iterator();

        int i = 0;
        while ( iterName.hasNext() ) {

            if (i!=0) sb.append("&");

            objName = iterName.next();
            objValue = params.get(objName);

            nameStr = objName.toString();
            valueStr = objValue.toString();

            sb.append(UrlEncoder.encode(nameStr));
            sb.append("=");

            sb.append(UrlEncoder.encode(valueStr));
            i++;
       }
       return sb.toString();
    }

// *************************************************************************************************************************************************
// *            Http Reply Methods
// *************************************************************************************************************************************************


    /**
     * Read the header to see whether the connection is keep-alive
     * return true if it is a keep-alive connection
     *
     * @param s the header lines
     * @return boolean false if the header asks to close the connection
     */
    private static final boolean isKeepAlive( String[] s) {
        for( int ii = 0; ii < s.length; ii++) {
            if( httpDebug)
                System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[isKeepAlive]: "+ s[ii]);
            // If we find Connection: close or Proxy-Connection: close then close the connection.
            if( "Connection: close".equalsIgnoreCase( s[ii]) || "Proxy-Connection: close".equalsIgnoreCase( s[ii])) {
                if( httpDebug)
                    System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[isKeepAlive]: Die");
                return false;
            }
        }
        return true;
    }

    /**
     * Read through the header and see whether the data is sent in chunks, e.g.:
     *
     * [HTTP/1.1 200 OK]
     * Connection: Keep-Alive
     * Transfer-Encoding: chunked
     * Content-Type: text/html
     * [DATA]
     *
     * @param s the array containing all the lines of the header.
     * @return true if chunked transfer is specified, false otherwise.
     */
    private static final boolean isChunked( String[] s) {
        for( int x = 0; s != null && x < s.length; x++) {
            if( "Transfer-Encoding: chunked".equalsIgnoreCase( s[x])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check the first line of the Response Header. If it's not "HTTP/1.1 200 OK" then throw an exception.
     *
     * @param s  Http header as a String array.
     * @throws HttpHeaderException
     */
    private static final void checkStatusLine( String[] s) throws HttpHeaderException {
        if( s == null) {
            throw new HttpHeaderException( Thread.currentThread().getName( )+ "[Err] The HTTP header is null.");
        }

        if( !"HTTP/1.1 200 OK".equalsIgnoreCase( s[0])) {
            throw new HttpHeaderException( Thread.currentThread().getName( )+ "[Err] The first line of HTTP header is '"+ s[0] + "'");
        }
        return;
    }

    /**
     * Grab the content-length from the header.
     *
     * @param  s   HTTP response header.
     * @return int the content length or -1 if not found.
     */
    private static final int getContentLength( String[] s) {
        final String sResponse = "Content-Length: ";

        int iIndex = -1;

        for( int x = 0; s != null && x < s.length; x++) {
            iIndex = s[x].toLowerCase( Locale.US).indexOf( sResponse.toLowerCase( Locale.US));

            if( iIndex >= 0) {
                return Integer.parseInt( s[x].substring( iIndex + sResponse.length(), s[x].length()).trim());
            }
        }
        return iIndex;
    }

    /**
     * Replace the current cookies with one entry for each "Set-Cookie" line of the header.
     * The expires, path and domain attributes and the secure flag are kept with the cookie.
     *
     * @param  s  is the HTTP reply header
     */
    private final synchronized void parseCookies( String[] s) {
        String sCookieKey = "set-cookie";
        String sCookie;                 // Cookie value version of Header value.
        String[] sTokens;               // Temp array containing cookie layout.

        // Cookies start with the string 'Set-Cookie: NAME=VALUE; Optional Cookie Values'
        this.cookies.clear();

        for( int x=0; s != null && x < s.length; x++) {
            sCookie = s[x];

            // The header name is matched case-insensitively.
            if( sCookie.toLowerCase( Locale.US).startsWith( sCookieKey)) {
                if( httpDebug) System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[Http.parseCookie] Found '"+ sCookie +"'");
                sTokens = StringUtil.split( sCookie.substring( sCookieKey.length()+1), ";");  // Only parse out name-value pairs. (remove Set-Cookie: )
                String maxAge = "";
                String sValue = "";             // Cookie Value String
                String sDomain = "";
                String policyRequest = "";
                boolean bSecure = false;        // secure cookie boolean

                sValue = sTokens[0];           // Cookie Map String

                for (int xx=1; xx < sTokens.length; xx++){
                    if ("secure".equalsIgnoreCase(sTokens[xx].toLowerCase(Locale.US))){
                        bSecure = true;
                    }else if (sTokens[xx].indexOf('=') > 0){
                        String[] sTokens2;
                        sTokens2 = StringUtil.split(sTokens[xx], "=");

                        if ("expires".equalsIgnoreCase(sTokens2[0].toLowerCase(Locale.US))) {
                            maxAge = sTokens2[1];
                        } else if ("domain".equalsIgnoreCase(sTokens2[0].toLowerCase(Locale.US))) {
                            sDomain = sTokens2[1];
                        } else if ("path".equalsIgnoreCase(sTokens2[0].toLowerCase(Locale.US))) {
                            policyRequest = sTokens2[1];
                        }
                    }
                }

                if( httpDebug) { System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"[Http.parseCookie] Map='"+ sValue +"'"); }

                ParsedEntry clsLC = new ParsedEntry(sValue,maxAge,policyRequest,sDomain,bSecure);
                this.cookies.add( clsLC);
            }
        }

        return;
    }

// *************************************************************************************************************************************************
// *            Server name / Ip Address methods
// *************************************************************************************************************************************************


    /**
     * Check to see if we've got an IP address as a name. The address has to be four octets of 0 to 255.
     * @param sHost String the name to check
     * @return boolean True if the name is a valid ip address.
     */
    public static final boolean isIpAddress( String sHost) {
        int ii;
        String[] d;

        if(sHost == null) {
            return false;
        }

        // There must be exactly four dot-separated parts.
        d = StringUtil.split( sHost, ".");
        if( d == null || d.length != 4) {
            return false;
        }

        // Each part must be a number from 0 to 255.
        try {
            for( ii = 0; ii < d.length; ii++) {
                int iOctet = Integer.parseInt( d[ii]);
                if( iOctet < 0 || iOctet > 255) {
                    return false;
                }
            }
        }
        catch( NumberFormatException N) {     // This will be thrown if a part isn't numeric.
            return false;
        }

        return true;
    }

    /**
     * Find the alias object referring to this hostname.
     * @param sHostname Hostname to look for.
     * @return HostAddressRotator If the name isn't found then return null
     */
    public final HostAddressRotator findIpAlias( String sHostname) {
        HostAddressRotator ipa = null;

        if( sHostname == null) {
            System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"Hostname is null");
            return null;
        }

        // Run down the list of known hosts.
        for( Iterator iter = this.ipAliases.iterator(); iter.hasNext();) {
            ipa = (HostAddressRotator)iter.next();

            if( ipAliasDebug || httpDebug) {
               System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"sHostname: "+ sHostname);
               System.out.println( CalendarUtil.getTimestamp()+Thread.currentThread().getName()+"ipa.getHostname(): "+ ipa.getHost());
            }
            if( sHostname.equals( ipa.getHost())) {
                return ipa;
            }
        }
        return null;
    }

    /**
     * Add the ip addresses corresponding to this name to the list of aliases.
     * @param sHostname String name to resolve.
     */
    public final void addIpAlias( String sHostname) throws UnknownHostException {
        if( sHostname == null)
            return;

        HostAddressRotator ipa = new HostAddressRotator( sHostname);
        this.ipAliases.add( ipa);
        return;
    }


// *************************************************************************************************************************************************
// *            Utility Methods
// *************************************************************************************************************************************************

    /**
     * Sets the cause of an exception through reflection. Any failure is ignored.
     * @param e Exception that gets the cause
     * @param cause Exception that caused it
     */
    private static final void setCauseReflective( Exception e, Exception cause) {
        Class[] oparam = new Class[] { Throwable.class };

        try {
           e.getClass().getMethod( "initCause", oparam).invoke( e, new Object[] { cause});
        }
        catch( Throwable t) {
           return;
        }
        return;
    }

    static final void setCause( Exception e, Exception cause) {
        setCauseReflective( e, cause);
        return;
    }
}
