/*
 * Decides whether a server's X.509 certificate chain is accepted, and is meant to be handed to
 * JSSE as its X509TrustManager. The constructor picks one keystore file from a system property or
 * the Java home and copies every certificate in it into the ca array, which checkServerTrusted and
 * getAcceptedIssuers then read. checkServerTrusted walks the chain from its first entry and checks
 * each entry's dates. It succeeds as soon as an entry equals one of two certificates embedded as
 * PEM text, or verifies under a stored certificate's public key. Otherwise each entry must be
 * signed by the next one, and that next one must be a CA. checkClientTrusted only prints issuer
 * names.
 */
package com.ixdaria.backup;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashSet;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that accepts server chains signed by one of the built-in
 * CA certificates or by a CA certificate from the local trust store.
 */
public class RelaxedTrustManager implements X509TrustManager, NetDebugFlags {
    /**
     * Set only by loadCaCerts: it stays null when no store file is found or loading fails before
     * the array is built, and it is an empty array when the stores hold no entries.
     */
    private X509Certificate[] ca = null;

    /**
     * Ends each Base64 line of the embedded PEM text; CertificateFactory reads PEM with the
     * platform line separator.
     */
    public static final String lineSeparator = System.getProperty("line.separator");

    /**
     * Class constructor.
     */
    public RelaxedTrustManager() {
        // The store is read once, here; later changes to the file or to the trustStore property
        // are not seen by this instance.
        loadTrustStore();
    }

    /**
     * Performs no checks on the client chain: it prints each issuer name, and nothing here throws
     * CertificateException.
     */
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        // The null test in the loop condition lets a null chain through with nothing printed.
        for (int i = 0; chain != null && i < chain.length; i++) {
            X509Certificate caCert = chain[i];
            String cert = caCert.getIssuerDN().getName();

            System.out.println(new StringBuffer(
                    "[RelaxedX509TrustManagerJVM14.checkClientTrusted][Certificate]").append(
                    cert).toString());
        }
    }

    /**
     * Returns normally to accept and throws CertificateException to reject; foundCASigned records
     * whether an accepted anchor has been met so far in the walk.
     */
    public final void checkServerTrusted(X509Certificate chain[], String authType)
    throws CertificateException {
        boolean foundCASigned = false;

        try {
            // Both embedded certificates are parsed again on every call; a parse failure falls to
            // the catch below and rejects the chain.
            X509Certificate primaryCaCert = getPrimaryCaCertificate();
            X509Certificate secondaryCaCert = getSecondaryCaCertificate();

            // Example: for a chain [server, intermediate, root] where only root equals the primary
            // certificate, step 0 requires intermediate to be a CA that signed server, step 1
            // requires root to be a CA that signed intermediate, and step 2 matches and ends the
            // walk with success.
            for (int i = 0; chain != null && i < chain.length; i++) {
                X509Certificate caCert = chain[i];
                if (NetDebugFlags.httpInfo) {
                    String cert = caCert.getIssuerDN().getName();

                    System.out.println(new StringBuffer("[RelaxedX509TrustManagerJVM14.checkServerTrusted]")
                    .append("[Certificate]CertNumber: ").append(i + 1).append(
                    " out of ").append(chain.length).append(", Issuer:").append(
                    cert).append(", Cert Name:").append(caCert.
                            getSubjectDN().toString()).toString());
                    System.out.println(new StringBuffer("[RelaxedX509TrustManagerJVM14.checkServerTrusted]")
                    .append("[Certificate]Cert NotBefore: ").append(caCert.
                            getNotBefore().toString()).toString());
                    System.out.println(new StringBuffer("[RelaxedX509TrustManagerJVM14.checkServerTrusted]")
                    .append("[Certificate]Cert NotAfter: ").append(caCert.
                            getNotAfter().toString()).toString());
                }

                // Throws for an expired or not-yet-valid entry. This means every entry up to and
                // including the matching one must be within its dates, while entries after a match
                // are never checked.
                caCert.checkValidity(); // Check if valid by date

                // X509Certificate.equals compares encoded forms, so a certificate with the same
                // subject but different bytes does not count as a match.
                if (caCert.equals(primaryCaCert)) {
                    if (NetDebugFlags.httpInfo) {
                        System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted]" +
                        " Signed by CorvellCA ");
                    }
                    foundCASigned = true;
                } else if (caCert.equals(secondaryCaCert)) {
                    if (NetDebugFlags.httpInfo) {
                        System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted]" +
                        " Signed by BrightvaleCA ");
                    }

                    foundCASigned = true;
                }

                // Only reached when the entry is not one of the embedded certificates; each stored
                // certificate's key is tried in turn.
                if (!foundCASigned) {
                    for (int k = 0; ca != null && k < ca.length; k++) {
                        if (NetDebugFlags.httpDebug) {
                            System.out.println(new StringBuffer("[RelaxedX509TrustManagerJVM14.checkServerTrusted]" +
                            "[InternalCertificate]").append(ca[k].getIssuerDN().
                                    getName()).toString());
                        }

                        if (NetDebugFlags.httpDebug) {
                            System.out.println(new StringBuffer("[RelaxedX509TrustManagerJVM14.checkServerTrusted]" +
                            "[KeyStoreCertificate] Check certificate with trusted CA Certificate: ").append(
                            ca[k].getIssuerDN().toString()).toString());
                        }

                        // verify throws when the signature does not match this key; the exception
                        // is swallowed so the next stored certificate can be tried.
                        try {
                            // Check certificate with CA's in exported keystore

                            caCert.verify(ca[k].getPublicKey());

                            if (NetDebugFlags.httpInfo) {
                                System.out.println(new StringBuffer("[RelaxedX509TrustManagerJVM14.checkServerTrusted]" +
                                "[KeyStoreCertificate] Signed by trusted CA public key: ").append(
                                ca[k].getIssuerDN().toString()).toString());
                            }
                            foundCASigned = true;
                            // Stops scanning the store at the first key that verifies the entry.
                            break;

                        } catch (Exception e) {
                            if (NetDebugFlags.httpDebug) {
                                System.out.println(new StringBuffer("[RelaxedX509TrustManagerJVM14.checkServerTrusted]" +
                                "[KeyStoreCertificate]Cert '").append(caCert).append(
                                "' does not match").toString());
                            }
                        }
                    }
                }

                // A match ends the whole chain walk, and the remaining entries are not examined.
                if (foundCASigned) {
                    break;
                } else {
                    if (NetDebugFlags.httpDebug) {
                        System.out.println(new StringBuffer("[RelaxedX509TrustManagerJVM14.checkServerTrusted]" +
                        "[Certificate] SubjectDN=").append(caCert.getSubjectDN().
                                toString()).toString());
                        System.out.println(new StringBuffer("[RelaxedX509TrustManagerJVM14.checkServerTrusted]" +
                        "[Certificate] IssuerDN=").append(caCert.getIssuerDN().
                                toString()).toString());
                        System.out.println(new StringBuffer("[RelaxedX509TrustManagerJVM14.checkServerTrusted]" +
                        "[Certificate] PublicKey=").append(caCert.getPublicKey().
                                toString()).toString());
                    }

                    // Check that the next certificate in the chain is a CA and signed this one
                    if (i < chain.length - 1) {
                        // The last entry has no successor, so it gets no issuer check here. If it
                        // also matched no anchor, the loop ends with foundCASigned still false.
                        X509Certificate issuerCert = chain[i + 1];

                        // The next entry is accepted as issuer if it is one of the embedded
                        // certificates or passes isCaCertificate.
                        if (!issuerCert.equals(primaryCaCert)
                                && !issuerCert.equals(secondaryCaCert)
                                && !isCaCertificate(issuerCert)) {
                            throw new CertificateException(new StringBuffer(
                                    "Issuer is not a CA certificate: ").append(
                                    issuerCert.getSubjectDN().toString()).toString());
                        }

                        // Throws if the next entry's key did not sign this entry; that exception
                        // lands in the catch below and rejects the chain.
                        caCert.verify(issuerCert.getPublicKey());
                    }
                }
            } // Outer For loop
        } catch (Exception e) {
            // Every failure inside the try, including the CertificateException thrown above, is
            // rewrapped here with its message and the chain array's default toString text.
            String s = new StringBuffer("[RelaxedX509TrustManagerJVM14.checkServerTrusted]" +
            " Exception=").append(e.getMessage()).append(" Chain=").append(chain.
                    toString()).toString();
            if (NetDebugFlags.httpDebug) {
                System.out.println(s);
            }
            // Printed whether or not debugging is on, so with httpDebug set the message appears
            // twice.
            System.out.println(s);

            throw new CertificateException(s);
        }

        // Reached when the walk finished without meeting an embedded certificate or a verifying
        // stored key.
        if (!foundCASigned) {
            String s = new StringBuffer("[RelaxedX509TrustManagerJVM14.checkServerTrusted]" +
            " Cannot find a valid CA. Chain=").append(chain.toString()).toString();
            if (NetDebugFlags.httpDebug) {
                System.out.println(s);
            }

            throw new CertificateException(s);
        }
    }

    /**
     * Gives an empty array rather than null when no store was loaded, so callers can iterate
     * without a null check.
     */
    public final X509Certificate[] getAcceptedIssuers() {
        return ca != null ? ca : new X509Certificate[0];
    }

    /**
     * Checks whether a certificate may sign other certificates.
     * @param cert the certificate to check.
     * @return true if the certificate is a CA allowed to sign certificates.
     */
    private static boolean isCaCertificate(X509Certificate cert) {
        // getBasicConstraints returns -1 when the certificate is not a CA or lacks the basic
        // constraints extension, so such certificates are refused.
        if (cert.getBasicConstraints() < 0) {
            return false;
        }

        boolean[] keyUsage = cert.getKeyUsage();

        // Index 5 of the key usage array is keyCertSign. A missing extension (null) counts as
        // allowed, and an array too short to hold index 5 counts as not allowed.
        return keyUsage == null || (keyUsage.length > 5 && keyUsage[5]);
    }

    public static final X509Certificate getSecondaryCaCertificate() 
    throws CertificateException {
        // Builds PEM text line by line and parses it, so each call returns a newly created
        // certificate object.
        StringBuffer sb = new StringBuffer();
        sb.append("-----BEGIN CERTIFICATE-----").append(lineSeparator);
        sb.append("MIIEADCCAugCAQAwDQYJKoZIhvcNAQEEBQAwgcUxCzAJBgNVBAYTAkNOMRYwFAYD").append(lineSeparator);
        sb.append("VQQIEw1Ib25nIEtvbmcgU0FSMRIwEAYDVQQHEwlIb25nIEtvbmcxJjAkBgNVBAoT").append(lineSeparator);
        sb.append("HUFoc2F5IFN5c3RlbXMgQ29ycG9yYXRpb24gTHRkMR4wHAYDVQQLExVDZXJ0aWZp").append(lineSeparator);
        sb.append("Y2F0ZSBBdXRob3JpdHkxJTAjBgNVBAMTHEFoc2F5IFN5c3RlbXMgQ29ycG9yYXRp").append(lineSeparator);
        sb.append("b24gQ0ExGzAZBgkqhkiG9w0BCQEWDGNhQGFoc2F5LmNvbTAeFw0wODA1MTUwNDM0").append(lineSeparator);
        sb.append("MzhaFw0xODA1MTMwNDM0MzhaMIHFMQswCQYDVQQGEwJDTjEWMBQGA1UECBMNSG9u").append(lineSeparator);
        sb.append("ZyBLb25nIFNBUjESMBAGA1UEBxMJSG9uZyBLb25nMSYwJAYDVQQKEx1BaHNheSBT").append(lineSeparator);
        sb.append("eXN0ZW1zIENvcnBvcmF0aW9uIEx0ZDEeMBwGA1UECxMVQ2VydGlmaWNhdGUgQXV0").append(lineSeparator);
        sb.append("aG9yaXR5MSUwIwYDVQQDExxBaHNheSBTeXN0ZW1zIENvcnBvcmF0aW9uIENBMRsw").append(lineSeparator);
        sb.append("GQYJKoZIhvcNAQkBFgxjYUBhaHNheS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IB").append(lineSeparator);
        sb.append("DwAwggEKAoIBAQDWAocnXllGSmyJkj6rhWUYJDQ5Rc5vo1b59eoIJK+apWjwjT1J").append(lineSeparator);
        sb.append("URuOmjDwdSYSgU3H8ErArXSry4C+/57tI0QCnVm8RYuGV7fNgU9bkFogF/HThUn1").append(lineSeparator);
        sb.append("CqHA0XbgacU0U1FWGOy0ZDxA/zFoHl90YJO3LR5EP8qS4UQTivcbkxZlHq+QapAr").append(lineSeparator);
        sb.append("HZXLfToIrFH9fuQHeZjahkAY2j4R+NCGPqm+D7t8yzw4GpFR6gJ+pZLy8/nbwC1l").append(lineSeparator);
        sb.append("8gtf7eCoCVtsqoN2xFL47mcLmgLl/IzcZ5sDZ+TM42A62fQOWJolOE3BR+/sF5PF").append(lineSeparator);
        sb.append("oQJZXnL87DEneswqCDrkLMcrWk5Prkyv4TkJAgMBAAEwDQYJKoZIhvcNAQEEBQAD").append(lineSeparator);
        sb.append("ggEBADlpSYYh9kaJzoO2oD8f1EkdCMrkrmSZ8OhcB0xgQmXl+JK/AncwT1zvkEB6").append(lineSeparator);
        sb.append("uiCfR6TWLwCspDQHCg2SnvwrFy792MG7TvI3YJMG5Lxi0uiQgnIu8ivGhZV8jBkB").append(lineSeparator);
        sb.append("vHCSWibCOr5tq65JtIPQJDHXJ+tOQ2gNF7UMPcfcL+OkJxi5AedvCEoLpCl+CpZ5").append(lineSeparator);
        sb.append("n0FQ8zEtXZY66e6gj+0Asm74HnpoYOU3oRoNgbbdLnlcIEAYUfSv30mXIzkCMSZZ").append(lineSeparator);
        sb.append("EyrO9J7oADjpzVWIkz8PbK4U57DT80JnDsWDUeZpVa/F0u6WMWTZIoV6NqjZ/IJU").append(lineSeparator);
        sb.append("UmbO2uvCBjb1q/BGcMvKP483NoU=").append(lineSeparator);
        sb.append("-----END CERTIFICATE-----");

        return parseCertificate(sb.toString());
    }

    public static final X509Certificate getPrimaryCaCertificate() 
    throws CertificateException {
        // Same construction as the secondary certificate, parsed on every call.
        StringBuffer sb = new StringBuffer();
        sb.append("-----BEGIN CERTIFICATE-----").append(lineSeparator);
        sb.append("MIID8TCCA1qgAwIBAgIBADANBgkqhkiG9w0BAQQFADCBsjELMAkGA1UEBhMCQ04x").append(lineSeparator);
        sb.append("FjAUBgNVBAgTDUhvbmcgS29uZyBTQVIxEjAQBgNVBAcTCUhvbmcgS29uZzEhMB8G").append(lineSeparator);
        sb.append("A1UEChMYTGVic2hhbWEgQ29tcGFueSBMaW1pdGVkMR4wHAYDVQQLExVDZXJ0aWZp").append(lineSeparator);
        sb.append("Y2F0ZSBBdXRob3JpdHkxFDASBgNVBAMTC0xlYnNoYW1hIENBMR4wHAYJKoZIhvcN").append(lineSeparator);
        sb.append("AQkBFg9jYUBsZWJzaGFtYS5jb20wHhcNMDEwNjI4MDIzMzU1WhcNMjgxMTEzMDIz").append(lineSeparator);
        sb.append("MzU1WjCBsjELMAkGA1UEBhMCQ04xFjAUBgNVBAgTDUhvbmcgS29uZyBTQVIxEjAQ").append(lineSeparator);
        sb.append("BgNVBAcTCUhvbmcgS29uZzEhMB8GA1UEChMYTGVic2hhbWEgQ29tcGFueSBMaW1p").append(lineSeparator);
        sb.append("dGVkMR4wHAYDVQQLExVDZXJ0aWZpY2F0ZSBBdXRob3JpdHkxFDASBgNVBAMTC0xl").append(lineSeparator);
        sb.append("YnNoYW1hIENBMR4wHAYJKoZIhvcNAQkBFg9jYUBsZWJzaGFtYS5jb20wgZ8wDQYJ").append(lineSeparator);
        sb.append("KoZIhvcNAQEBBQADgY0AMIGJAoGBAOkxLHEXv5BeA7UGEUXms8/Nf+6yZk7GW+qg").append(lineSeparator);
        sb.append("HyHJkkN+52lSpquSF1XNr770KOQYagIfo0f1kNBs63ilTCrtLg3S8PX6en0Gg4rK").append(lineSeparator);
        sb.append("AK5I751WUf3vi2QbJ7UrCNKAdfDSBp8k2uzFpMPGhKtMLg38mzUAnOz32tUejN4n").append(lineSeparator);
        sb.append("5TtiC6yvAgMBAAGjggETMIIBDzAdBgNVHQ4EFgQUvUW/XCQcdgPP0umHSSrhdQdv").append(lineSeparator);
        sb.append("1Ycwgd8GA1UdIwSB1zCB1IAUvUW/XCQcdgPP0umHSSrhdQdv1YehgbikgbUwgbIx").append(lineSeparator);
        sb.append("CzAJBgNVBAYTAkNOMRYwFAYDVQQIEw1Ib25nIEtvbmcgU0FSMRIwEAYDVQQHEwlI").append(lineSeparator);
        sb.append("b25nIEtvbmcxITAfBgNVBAoTGExlYnNoYW1hIENvbXBhbnkgTGltaXRlZDEeMBwG").append(lineSeparator);
        sb.append("A1UECxMVQ2VydGlmaWNhdGUgQXV0aG9yaXR5MRQwEgYDVQQDEwtMZWJzaGFtYSBD").append(lineSeparator);
        sb.append("QTEeMBwGCSqGSIb3DQEJARYPY2FAbGVic2hhbWEuY29tggEAMAwGA1UdEwQFMAMB").append(lineSeparator);
        sb.append("Af8wDQYJKoZIhvcNAQEEBQADgYEACXXUKwJwdfy0LES4+ZtSyogSRhcu6rukrA+n").append(lineSeparator);
        sb.append("+r5UIDP20EXFQVFKoKJksabI+6ibXEBgu151Znljm8YB0kupErVy3tsS7W8nstH2").append(lineSeparator);
        sb.append("bmDeurTGNtbeFnO4FahIOZw56lYuVx/hR5pcbjTEhzTgteIzcEduq5cLHmJMvthZ").append(lineSeparator);
        sb.append("cL7Xogw=").append(lineSeparator);
        sb.append("-----END CERTIFICATE-----");

        return parseCertificate(sb.toString());
    }

    /**
     * Converts a X509 Certificate String Cert to
     * a X509 Certificate
     * @param sCert
     * @return X509Certificate
     * @throws CertificateException
     */
    public static final X509Certificate parseCertificate(String sCert)
    throws CertificateException {
        X509Certificate cert = null;

        // generateCertificate reads one PEM or DER certificate from the stream and throws
        // CertificateException if the text cannot be parsed.
        CertificateFactory cf = CertificateFactory.getInstance("X509");
        ByteArrayInputStream bais = new java.io.ByteArrayInputStream(sCert.getBytes());
        cert = (X509Certificate) cf.generateCertificate(bais);

        return cert;
    }

    /**
     * Loads the trust store.
     */
    private final void loadTrustStore() {
        String sValue;
        String sJavaHome;
        String sJssePath;
        String sCaCertsPath;
        File trustStoreFile = null;

        sJavaHome = System.getProperty("java.home");
        sJssePath = new StringBuffer(sJavaHome).append(File.separator).append("lib").
        append(File.separator).append("security").append(File.separator).
        append("jssecacerts").toString();
        sCaCertsPath = new StringBuffer(sJavaHome).append(File.separator).
        append("lib").append(File.separator).append("security").append(File.separator).
        append("cacerts").toString();

        // Order of choice: the javax.net.ssl.trustStore property if set, else jssecacerts under
        // the Java home, else cacerts; if none applies, the file stays null and nothing is loaded.
        sValue = System.getProperty("javax.net.ssl.trustStore");
        if (sValue != null) {
            // A set property wins even when it names a missing file; the fallbacks are then not
            // tried, and loadCaCerts returns without loading.
            trustStoreFile = new File(sValue);
        } else if (new File(sJssePath).exists()) {
            trustStoreFile = new File(sJssePath);
        } else {
            if (new File(sCaCertsPath).exists()) {
                trustStoreFile = new File(sCaCertsPath);
            }
        }

        loadCaCerts(trustStoreFile);
    }

    /**
     * Load ca certificates.
     * @param fTrustStore
     */
    private final void loadCaCerts(File fTrustStore) {
        if (fTrustStore == null || !fTrustStore.exists()) {
            return;
        }

        try {
            String sOSName = System.getProperty("os.name");
            System.getProperty("os.version");

            if (NetDebugFlags.httpDebug) {
                System.out.println(new StringBuffer("[RelaxedX509TrustManagerJVM14.loadCACerts]" +
                " OS using: ").append(sOSName).toString());
            }

            // A JKS store is always added. A KeychainStore is added as well on Mac OS, unless
            // SystemInfo2.javaVersion2 starts with "1.4".
            HashSet kslist = new HashSet();
            kslist.add(KeyStore.getInstance("JKS"));

            if (sOSName.startsWith("Mac OS") 
            && !SystemInfo2.javaVersion2.startsWith("1.4")) {
                kslist.add(KeyStore.getInstance("KeychainStore"));
            }

            if (NetDebugFlags.httpDebug) {
                System.out.println(new StringBuffer("[RelaxedX509TrustManagerJVM14.loadCACerts]" +
                " total keystore loaded: ").append(kslist.size()).toString());
            }

            int iNumCerts = 0;
            int i, j, index;
            
            KeyStore ks;
            Object obj[] = kslist.toArray();

            // Every store is loaded from the same file with a null password, which KeyStore.load
            // allows by skipping the integrity check. Each store's size is added to the total that
            // sizes the ca array.
            for (i = 0; i < obj.length; i++) {
                ks = (KeyStore) obj[i];
                FileInputStream fis = new FileInputStream(fTrustStore);
                try {
                    ks.load(fis, null);
                } finally {
                    // Closes the stream even when load throws, so a bad file does not leave it
                    // open before the outer catch runs.
                    fis.close();
                }
                iNumCerts += ks.size();
            }

            // Example: a JKS store with 150 entries and a keychain store with 0 gives an array of
            // 150. A total of zero leaves an empty array and returns.
            ca = new X509Certificate[iNumCerts];

            if (iNumCerts == 0) {
                return;
            }

            // k is where each store's slice begins. The first store fills positions 0 to size-1,
            // and the next starts at that store's size; for example, sizes 150 and 3 put the
            // second store at 150 to 152.
            for ( int k = i = 0; i < obj.length; i++ ) {
                ks = (KeyStore) obj[i];
                index = k;

                for (Enumeration e = ks.aliases(); e.hasMoreElements(); 
                index++) {
                    String s = (String) e.nextElement();
                    ca[index] = (X509Certificate) ks.getCertificate(s);
                }

                k += ks.size();
            }

            if (NetDebugFlags.httpDebug) {
                System.out.println(new StringBuffer("[RelaxedX509TrustManagerJVM14.loadCACerts]" +
                " total certs loaded: ").append(iNumCerts).toString());
            }

        } catch (Exception e) {
            // Any failure is printed to standard error and the constructor still completes, with
            // ca keeping whatever was assigned before the failure.
            System.err.println(new StringBuffer("[SSLSocketJVM14.RelaxedX509TrustManager]" +
            " Could not load java cacerts file '").append(fTrustStore.toString()).append(
            "' Error='").append(e.getMessage()).append("'").toString());
        }
    }
}
