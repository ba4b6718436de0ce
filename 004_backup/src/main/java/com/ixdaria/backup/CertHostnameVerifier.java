/*
 * Checks an SSL peer's host name against its certificate for the older com.sun.net.ssl verifier
 * interface. verifyHostname takes the subject DN of the first certificate in the peer chain, pulls
 * out its CN with getCommonName, and accepts the host on an exact case-insensitive match or a
 * single-label "*." wildcard match. Any exception while reading the chain rejects the host. The
 * static httpInfo and httpDebug flags only decide whether console tracing is printed.
 */
package com.ixdaria.backup;

import com.sun.net.ssl.HostnameVerifier;

import javax.net.ssl.SSLSession;
import javax.security.cert.X509Certificate;

import java.util.StringTokenizer;

public class CertHostnameVerifier implements HostnameVerifier, NetDebugFlags
{
	public static final String javaVendor = System.getProperty("java.vendor"); //$NON-NLS-1$
	public static final boolean isSunJvm = javaVendor.startsWith("Sun");      //$NON-NLS-1$

	public static final String lineSeparator = System.getProperty("line.separator");

	// Accepts the session if the subject common name of the leaf certificate
	// matches the host name (also by wildcard).
	public final boolean verifyHostname(String sHostName, SSLSession pSession)
	{
		boolean itMatch = false;
		if(pSession == null)
		{
			return false;
		}
		if (httpInfo) { System.out.println("[HostnameVerifierJVM13.verify] sHostName=" + sHostName + " SSLSession=" + pSession.toString() + " Host=" + pSession.getPeerHost()); };
		try
		{
			X509Certificate[] oClientCert = pSession.getPeerCertificateChain();

			if(oClientCert == null || oClientCert.length < 1)
			{
				return false;
			}

			if(sHostName == null)
			{
				return false;
			}

			// The bound of 1 means only the first certificate in the chain, the peer's own, is
			// checked.
			for(int i = 0; i < 1; i++)
			{
				if (httpDebug) { System.out.println("[HostnameVerifierJVM13.verify] SubjectDN=" + oClientCert[i].getSubjectDN().toString()); };
				if (httpDebug) { System.out.println("[HostnameVerifierJVM13.verify] IssuerDN=" + oClientCert[i].getIssuerDN().toString()); };
				if (httpDebug) { System.out.println("[HostnameVerifierJVM13.verify] PublicKey=" + oClientCert[i].getPublicKey().toString()); };

				String sSubjectDn = oClientCert[i].getSubjectDN().toString();
				String sCommonName = getCommonName(sSubjectDn);
				// A DN without a CN attribute ends the loop here, so the method falls through to a
				// rejecting result.
				if(sCommonName == null)
				{
					continue;
				}
				int wildcardIndex = sCommonName.indexOf("*");
				if (httpInfo) { System.out.println("[HostnameVerifierJVM13.verify]Wildcard char starts at : " + wildcardIndex); };

				if(sCommonName.equalsIgnoreCase(sHostName))
				{
					if (httpInfo) { System.out.println("[HostnameVerifierJVM13.verify]Match the hostname on the cert"); };
					return true;
				}
				else
				{
					if(wildcardIndex == 0 && sCommonName.startsWith("*."))
					{
						// Drops only the '*', keeping the leading dot, so "*.example.com" becomes
						// ".example.com".
						String sWildcardDomain = sCommonName.substring(1);
						if (httpInfo) { System.out.println("[HostnameVerifierJVM13.verify]Wildcard Domain" + sWildcardDomain ); };
						if (httpInfo) { System.out.println("[HostnameVerifierJVM13.verify]SubjectDN: " + sSubjectDn ); };

						int prefixLength = sHostName.length() - sWildcardDomain.length();
						if(prefixLength > 0
								&& sHostName.regionMatches(true, prefixLength, sWildcardDomain, 0, sWildcardDomain.length())
								&& sHostName.lastIndexOf('.', prefixLength - 1) < 0)
						{
							if (httpInfo) { System.out.println("[HostnameVerifierJVM13.verify]Match the hostname on the cert"); };
							return true;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			if (httpInfo) { e.printStackTrace(); };
			return false;
		}

		return itMatch;
	}

	// Returns the value of the CN attribute of the given DN, or null if there is none
	private static String getCommonName(String sDn)
	{
		// The DN is split on every comma, so a CN value that contains an escaped comma is cut
		// short at that comma.
		StringTokenizer st = new StringTokenizer(sDn, ",");
		while(st.hasMoreTokens())
		{
			String sPart = st.nextToken().trim();
			if(sPart.regionMatches(true, 0, "CN=", 0, 3))
			{
				return sPart.substring(3).trim();
			}
		}
		return null;
	}

	// Implements com.sun.net.ssl.HostnameVerifier; always rejects
	public final boolean verify(String host, String cert)
	{
		return false;
	}
}
