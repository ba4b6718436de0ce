/*
 * Decides whether an HTTPS server's certificate belongs to the host name being connected to,
 * acting as a HostnameVerifier during the JSSE handshake. verify takes the first peer certificate
 * and tries three checks in turn: an exact case-insensitive match on any subject CN, a one-label
 * wildcard match on a CN starting with "*.", and an exact match on DNS or URI subject alternative
 * names. The first match ends the search through a labeled block. Any exception, a null session or
 * no certificates gives false. The NetDebugFlags values only switch console logging on or off.
 */
package com.ixdaria.fileutil;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import com.ixdaria.backup.NetDebugFlags;

/**
 * Verifies the HTTPS hostname against the server certificates: matches the subject CN, a wildcard
 * domain or a subject alternative name, including for certificates issued by the built-in CAs.
 */
public class CertHostnameVerifier2 implements NetDebugFlags, HostnameVerifier
{
	public static final String javaVendor = System.getProperty("java.vendor");

	public static final boolean isSunJvm = javaVendor.startsWith("Sun");

	public static final String lineSeparator = System.getProperty("line.separator");

	// Possible values of Subject Alternative Names extension entry values.

	private final static Integer dnsNameType = new Integer(2);

	/**
	 * Tag 6 is the URI form of a subject alternative name, as 2 is the DNS form; equals on Integer
	 * compares values, so the Integer taken from each entry matches whatever instance it is.
	 */
	private final static Integer uriNameType = new Integer(6);

	@Override
	public boolean verify(final String sHostName, final SSLSession session)
	{
		if (httpDebug)
		{
			System.out.println("[HostnameVerifierJVM14.verify] Start");
		}

		boolean blProceed = false;

		// Have to check here for null or you may get NullPointerException.
		if (session == null)
		{
			return false;
		}

		if (httpInfo)
			System.out.println("[HostnameVerifierJVM14.verify] sHostName=" + sHostName + " SSLSession=" + session.toString() + " Host=" + session.getPeerHost());

		try
		{
			// Throws SSLPeerUnverifiedException when the peer was not authenticated, which the
			// catch below turns into false; index 0 is the server's own certificate and the rest
			// is its chain.
			Certificate[] certs = session.getPeerCertificates();

			if ((certs == null) || (certs.length < 1))
			{
				return false;
			}

			X509Certificate x509 = (X509Certificate) certs[0];

			// Each successful check sets blProceed and breaks out of this block, skipping the
			// later checks; reaching the end of the block leaves blProceed false.
			certCheck:
			{
				if (httpDebug)
				{
					System.out.println("[HostnameVerifierJVM14.verify] SubjectDN='" + x509.getSubjectDN().toString() + "'");

					System.out.println("[HostnameVerifierJVM14.verify] IssuerDN=" + x509.getIssuerDN().toString() + "'");

					System.out.println("[HostnameVerifierJVM14.verify] PublicKey=" + x509.getPublicKey().toString() + "'");
				}

				// The issuer name is compared as one whole string, ignoring case, with two fixed
				// distinguished names; a match only changes the debug output, and the host name
				// checks below still run.
				String sCertIssuerDn = x509.getIssuerDN().getName();

				// certificates issued by the built-in CAs must match the host name as well
				if (("EmailAddress=ca@vendor-a.example, CN=Vendor A CA, OU=Certificate Authority, O=Vendor A, L=Hong Kong, ST=Hong Kong SAR, C=CN".equalsIgnoreCase(sCertIssuerDn))
						|| ("EmailAddress=ca@vendor-b.example, CN=Vendor B CA, OU=Certificate Authority, O=Vendor B, L=Hong Kong, ST=Hong Kong SAR, C=CN".equalsIgnoreCase(sCertIssuerDn)))
				{
					if (httpDebug)
						System.out.println("[HostnameVerifierJVM14.verify] Issued by a built-in CA");
				}

				Iterator/* <String> */ itCommonNames = getCommonNames(x509).iterator();
				while (itCommonNames.hasNext())
				{
					String sCommonName = (String) itCommonNames.next();

					if (sHostName.equalsIgnoreCase(sCommonName))
					{
						if (httpInfo)
							System.out.println("[HostnameVerifierJVM14.verify]Match the hostname on the cert");

						blProceed = true;

						break certCheck;
					}

					int iWildcardIdx = sCommonName.indexOf("*");

					if (httpDebug)
						System.out.println("[HostnameVerifierJVM14.verify]Wildcard char starts at : " + iWildcardIdx);

					// Any CN containing "*" reaches matchesWildcard, which accepts only patterns
					// beginning with "*.", so a CN such as "w*.example.com" is logged but never
					// matches.
					if (iWildcardIdx > -1)
					{
						if (httpDebug)
						{
							System.out.println("[HostnameVerifierJVM14.verify]Wildcard Domain: " + sCommonName.substring(iWildcardIdx + 1));

							System.out.println("[HostnameVerifierJVM14.verify]Required Name: " + sHostName);
						}

						if (matchesWildcard(sCommonName, sHostName))
						{
							if (httpInfo)
								System.out.println("[HostnameVerifierJVM14.verify]Matched the hostname on the cert");

							blProceed = true;

							break certCheck;
						}
					}
				}

				// Null when the certificate has no such extension; otherwise each entry is a list
				// holding an Integer tag followed by the value.
				Collection/* <List<?>> */ listAltNames = x509.getSubjectAlternativeNames();
				// Check for subject alternative names
				if (listAltNames != null)
				{
					Iterator/* <List<?>> */ it = listAltNames.iterator();
					while (it.hasNext())
					{
						List/* <?> */ entry = (List) it.next();
						// Entries with fewer than two elements carry no value, so they are skipped
						// instead of causing an index error.
						if (entry.size() < 2)
						{
							continue;
						}

						Object entryType = entry.get(0);

						if (dnsNameType.equals(entryType) || uriNameType.equals(entryType))
						{
							// For DNS and URI entries the value is a String compared whole with
							// the host name, ignoring case; wildcards in alternative names are not
							// expanded.
							String altName = (String) entry.get(1);
							if (sHostName.equalsIgnoreCase(altName))
							{
								if (httpInfo)
									System.out.println("[HostnameVerifierJVM14.verify]Matched the alternative name '" + altName + "' in certficate extension");

								blProceed = true;

								break certCheck;
							}
						}
					}
				}
			}

			if (httpDebug)
			{
				System.out.println("[HostnameVerifierJVM14.verify] End");
			}

			return blProceed;
		}
		catch (Exception ex)
		{
			// Unverified peers, a null host name and unparsable subject names all land here and
			// are reported as no match.
			if (httpDebug)
				ex.printStackTrace();

			return false;
		}
	}

	/**
	 * Parses the subject principal's string form into RDNs and collects the value of every CN
	 * attribute, so a subject with two CN entries yields two names. Values that are not Strings
	 * become text through String.valueOf. A name that cannot be parsed throws
	 * InvalidNameException, which verify treats as failure.
	 */
	private static List getCommonNames(X509Certificate x509) throws InvalidNameException
	{
		List names = new ArrayList();
		LdapName ldapName = new LdapName(x509.getSubjectX500Principal().getName());
		for (Iterator it = ldapName.getRdns().iterator(); it.hasNext();)
		{
			Rdn rdn = (Rdn) it.next();
			if ("CN".equalsIgnoreCase(rdn.getType()))
				names.add(String.valueOf(rdn.getValue()));
		}
		return names;
	}

	private static boolean matchesWildcard(String sPattern, String sHostName)
	{
		if (!sPattern.startsWith("*."))
			return false;
		String sDomain = sPattern.substring(1).toLowerCase(Locale.US);
		String sHost = sHostName.toLowerCase(Locale.US);
		if (sHost.length() <= sDomain.length() || !sHost.endsWith(sDomain))
			return false;
		return sHost.substring(0, sHost.length() - sDomain.length()).indexOf('.') < 0;
	}
}
