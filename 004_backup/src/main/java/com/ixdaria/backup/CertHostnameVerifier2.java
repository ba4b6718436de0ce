/*
 * Decides whether a TLS server's certificate fits the host being contacted, as a JSSE
 * HostnameVerifier callback. verify reads the peer chain from the session and accepts only on the
 * first certificate, in one of three ways: a fixed issuer DN together with a common-name match, an
 * exact common-name match, or a "*." wildcard common name. getCommonName and matchesWildcard are
 * stateless string helpers that verify calls. The httpDebug and httpInfo flags only decide how
 * much is printed to standard output.
 */
package com.ixdaria.backup;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.security.cert.X509Certificate;

public class CertHostnameVerifier2
implements HostnameVerifier, NetDebugFlags {

    public static final String vendor = System.getProperty("java.vendor");

    /**
     * Case-sensitive prefix test on the java.vendor property, evaluated once at class load.
     */
    public static final boolean isSunJvm = vendor.startsWith("Sun");

    public static final String lineSeparator = System.getProperty("line.separator");

    /**
     * Verifies the server's certificate hostname. Refer to JSSE documentation for an explanation of
     * this callback method.
     *
     * @param targetHost
     *            The server-returned hostname.
     * @param sslSession
     *            The server's certificate (as part of the SSLSession object).
     * @return True if and only if the certificate is accepted.
     */
    public final boolean verify(String targetHost, SSLSession sslSession) {
        if (httpDebug) {
            System.out.println("[HostnameVerifierJVM14.verify] Start");
        }

        boolean success = false;

        if (sslSession == null) {
            return false;
        }

        if (httpInfo) {
            System.out.println("[HostnameVerifierJVM14.verify] sHostName=" + targetHost + " SSLSession=" + sslSession.toString()
                               + " Host=" + sslSession.getPeerHost());
        }

        X509Certificate[] certs = null;

        try {
            // Any exception from here to the end of the loop lands in the catch below, and verify
            // then returns false.
            certs = sslSession.getPeerCertificateChain();

            if (certs != null && certs.length >= 1) {
                String targetCn = "CN=" + targetHost;
                for (int i = 0; i < certs.length; i++) {
                    if (httpDebug) {
                        System.out.println("[HostnameVerifierJVM14.verify] SubjectDN='" + certs[i].getSubjectDN().toString() + "'");
                        System.out.println("[HostnameVerifierJVM14.verify] IssuerDN=" + certs[i].getIssuerDN().toString() + "'");
                        System.out.println("[HostnameVerifierJVM14.verify] PublicKey=" + certs[i].getPublicKey().toString() + "'");
                    }

                    String issurDN = certs[i].getIssuerDN().getName();
                    String subjectDN = certs[i].getSubjectDN().toString();
                    int wildcardIdx = subjectDN.indexOf("*");

                    if (httpDebug) {
                        System.out.println("[HostnameVerifierJVM14.verify]Wildcard char starts at : " + wildcardIdx);
                    }

                    // Certificates issued by one of the built-in CAs are accepted when the server certificate's common name matches the host
                    if (i == 0 && targetHost.equalsIgnoreCase(getCommonName(subjectDN)) && (("EmailAddress=ca@first-ca.example, CN=First Example CA, OU=Certificate Authority, O=First Example Company Limited, L=Hong Kong, ST=Hong Kong SAR, C=CN".equalsIgnoreCase(issurDN))
                        || ("EmailAddress=ca@second-ca.example, CN=Second Example Group CA, OU=Certificate Authority, O=Second Example Group Ltd, L=Hong Kong, ST=Hong Kong SAR, C=CN".equalsIgnoreCase(issurDN)))) {
                        // The issuer test compares the whole getName() text of the issuer DN,
                        // ignoring case, so any change in attribute order or spacing makes it
                        // fail.
                        success = true;
                        break;
                    }

                    // Only the first certificate in the chain gives a common name, so later
                    // certificates can never set success and are only printed.
                    String commonName = i == 0 ? getCommonName(subjectDN) : null;

                    if (commonName != null && commonName.equalsIgnoreCase(targetHost)) {
                        if (httpInfo) {
                            System.out.println("[HostnameVerifierJVM14.verify]Match the hostname on the cert");
                        }
                        success = true;
                        break;
                    } else if (commonName != null && wildcardIdx > -1) {
                        int ByEnd = -1;

                        ByEnd = subjectDN.indexOf(",", wildcardIdx);

                        if (httpDebug)
                            System.out.println("[HostnameVerifierJVM14.verify]Wildcard char ends Idx: " + ByEnd);

                        String wildcardByDomain = null;

                        if (ByEnd < 0) {
                            wildcardByDomain = subjectDN.substring(wildcardIdx + 1);
                        } else {
                            wildcardByDomain = subjectDN.substring(wildcardIdx + 1, ByEnd);
                        }

                        if (httpDebug) {
                            System.out.println("[HostnameVerifierJVM14.verify]Wildcard Domain: " + wildcardByDomain);
                            System.out.println("[HostnameVerifierJVM14.verify]Required Name: " + targetCn);
                        }

                        if (matchesWildcard(commonName, targetHost)) {
                            if (httpInfo) {
                                System.out.println("[HostnameVerifierJVM14.verify]Match the hostname on the cert");
                            }
                            success = true;
                            break;
                        }
                    }
                }

                if (httpDebug) {
                    System.out.println("[HostnameVerifierJVM14.verify] End");
                }
            }
        } catch (Exception ex) {
            if (httpDebug) {
                ex.printStackTrace();
            }
        }

        // Every accepting branch breaks straight after setting success, so an exception always
        // leaves this false.
        return success;
    }

    /**
     * Takes the CN value from a DN string, either at the very start or after ", CN=", and stops at
     * the next comma. For example, "EmailAddress=x, CN=host.example, OU=y" gives "host.example".
     * Returns null when no CN is found.
     */
    private static String getCommonName(String dn) {
        int start;
        if (dn.startsWith("CN=")) {
            start = 3;
        } else {
            start = dn.indexOf(", CN=");
            if (start < 0) {
                return null;
            }
            start += 5;
        }
        int end = dn.indexOf(",", start);
        return (end < 0 ? dn.substring(start) : dn.substring(start, end)).trim();
    }

    /**
     * Accepts only "*."-prefixed names and compares the suffix ignoring case. For "*.example.com"
     * and "example.com", prefixLength is 11 - 12 = -1, so the result is false. The part of the
     * host in front of the suffix must be non-empty and free of dots, so the '*' stands for
     * exactly one label.
     */
    private static boolean matchesWildcard(String commonName, String host) {
        if (commonName == null || host == null || !commonName.startsWith("*.") || commonName.length() <= 2) {
            return false;
        }
        String suffix = commonName.substring(1);
        int prefixLength = host.length() - suffix.length();
        if (prefixLength <= 0 || !host.regionMatches(true, prefixLength, suffix, 0, suffix.length())) {
            return false;
        }
        return host.substring(0, prefixLength).indexOf('.') < 0;
    }

}
