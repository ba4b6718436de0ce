/*
 * Decides, for the com.sun.net.ssl HostnameVerifier interface, whether an SSL session's peer
 * certificate chain vouches for the requested host name. verifyHostname walks the chain, starting
 * with the peer's own certificate. It returns true if a certificate's issuer DN equals one of two
 * fixed DNs and the first certificate's common name matches the host, or if the first
 * certificate's common name matches the host directly. commonName pulls the CN out of a DN string,
 * and matchesHost compares it with the host, allowing a one-label wildcard. A null session, an
 * empty chain or any exception gives false, and console output depends on the HttpDebugFlags
 * constants.
 */
package com.ixdaria.fileutil;

import com.sun.net.ssl.HostnameVerifier;

import javax.net.ssl.SSLSession;
import javax.security.cert.X509Certificate;

public class CertHostnameVerifier
    implements HttpDebugFlags, HostnameVerifier
{
    public static final String  vendor                    =
        System.getProperty("java.vendor");
    public static final boolean isSunVendor               = vendor.startsWith("Sun");
    public static final String  lineSeparator             =
        System.getProperty("line.separator");

    public boolean verifyHostname(String sHostName, SSLSession sslsession)
    {
        // A null session has no chain, and the logging below would call toString on it, so it is
        // rejected first.
        if(sslsession == null)
        {
            return(false);
        }

        if(infoEnabled)
        {
            System.out.println("[HostnameVerifierJVM13.verify] sHostName=" + sHostName + " SSLSession=" + sslsession.toString() + " Host=" + sslsession.getPeerHost());
        }

        try
        {
            // getPeerCertificateChain throws SSLPeerUnverifiedException when the peer was not
            // authenticated; the catch below turns that into false.
            X509Certificate[] oCertificateChainObjectArray = sslsession.getPeerCertificateChain();
            if(oCertificateChainObjectArray == null || oCertificateChainObjectArray.length < 1)
            {
                return(false);
            }
            else
            {
                boolean result = false;
                // Index 0 holds the peer's own certificate and higher indexes hold the
                // certificates that issued it; every element goes through the issuer test, but
                // only index 0 reaches the direct name test.
                for(int i = 0; i < oCertificateChainObjectArray.length; i++)
                {
                    if(debugEnabled)
                    {
                        System.out.println("[HostnameVerifierJVM13.verify] SubjectDN=" + oCertificateChainObjectArray[i].getSubjectDN().toString());
                        System.out.println("[HostnameVerifierJVM13.verify] IssuerDN=" + oCertificateChainObjectArray[i].getIssuerDN().toString());
                        System.out.println("[HostnameVerifierJVM13.verify] PublicKey=" + oCertificateChainObjectArray[i].getPublicKey().toString());
                    }

                    // The issuer DN from getName is compared whole, ignoring case, against two
                    // fixed DN strings, so a DN whose attributes differ in order or spacing does
                    // not match. When one does match, the host is checked against index 0's CN,
                    // not this certificate's.
                    String sIssuerDN = oCertificateChainObjectArray[i].getIssuerDN().getName();
                    String sSubjectDN = oCertificateChainObjectArray[i].getSubjectDN().toString();
                    // The wildcard position is only logged; wildcard matching happens in
                    // matchesHost.
                    int iIdxWC = sSubjectDN.indexOf("*");
                    if(infoEnabled)
                    {
                        System.out.println("[HostnameVerifierJVM13.verify]Wildcard char starts at : " + iIdxWC);
                    }

                    // certificates issued by these CAs are accepted when the peer's own certificate names the host
                    if(("EmailAddress=ca@alpha-sample.example, CN=Alpha Sample Root, OU=Certificate Authority, O=Alpha Sample Group, L=Hong Kong, ST=Hong Kong SAR, C=CN".equalsIgnoreCase(sIssuerDN) || "EmailAddress=ca@beta-sample.example, CN=Beta Sample Root, OU=Certificate Authority, O=Beta Sample Group, L=Hong Kong, ST=Hong Kong SAR, C=CN".equalsIgnoreCase(sIssuerDN))
                       && matchesHost(commonName(oCertificateChainObjectArray[0].getSubjectDN().toString()), sHostName))
                    {
                        return(true);
                    }

                    // only the peer's own certificate names the host
                    if(i > 0)
                    {
                        continue;
                    }

                    // Reached only for index 0; a subject DN with no CN part gives null, which
                    // matchesHost rejects.
                    String sCommonName = commonName(sSubjectDN);
                    if(infoEnabled)
                    {
                        System.out.println("[HostnameVerifierJVM13.verify]CN: " + sCommonName);
                        System.out.println("[HostnameVerifierJVM13.verify]SubjectDN: " + sSubjectDN);
                    }

                    // Check the hostname against the CN, including a wildcard CN
                    if(matchesHost(sCommonName, sHostName))
                    {
                        if(infoEnabled)
                        {
                            System.out.println("[HostnameVerifierJVM13.verify]Match the hostname on the cert");
                        }

                        return(true);
                    }
                }

                return(result);
            }
        }
        catch (Exception e)
        {
            // Any failure, such as an unverified peer or an unreadable DN, rejects the host; the
            // stack trace is printed only in info mode.
            if(infoEnabled)
            {
                e.printStackTrace();
            }

            return(false);
        }
    }

    public boolean verify(String sHostName, String sessionHostName)
    {
        return(false);
    }

    private static String commonName(String dn)
    {
        String[] parts = dn.split(",");
        for(int i = 0; i < parts.length; i++)
        {
            String p = parts[i].trim();
            if(p.regionMatches(true, 0, "CN=", 0, 3))
            {
                return(p.substring(3).trim());
            }
        }
        return(null);
    }

    private static boolean matchesHost(String cn, String host)
    {
        if(cn == null || host == null || cn.length() == 0)
        {
            return(false);
        }
        if(cn.equalsIgnoreCase(host))
        {
            return(true);
        }
        if(cn.startsWith("*.") && cn.length() > 2)
        {
            String suffix = cn.substring(1);
            int prefixLen = host.length() - suffix.length();
            return(prefixLen > 0
                   && host.regionMatches(true, prefixLen, suffix, 0, suffix.length())
                   && host.lastIndexOf('.', prefixLen - 1) < 0);
        }
        return(false);
    }
}
