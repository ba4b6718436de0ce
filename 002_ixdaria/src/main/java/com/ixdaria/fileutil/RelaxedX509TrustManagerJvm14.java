/*
 * Implements the javax.net.ssl trust manager used for server certificate chains, and provides two
 * built-in CA certificates that the older trust manager reuses. The constructor chooses a keystore
 * file and loads its certificates, possibly through more than one KeyStore type, into
 * trustedCerts. checkServerTrusted walks the chain from the first entry onward, date-checks each
 * one, accepts the chain once an entry equals a built-in CA or is signed by a loaded certificate,
 * and, for entries before that point, requires the next entry to be a CA that signed it. Failures
 * are reported by throwing CertificateException; client chains are only logged.
 */
package com.ixdaria.fileutil;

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

/*******************************************************************************
 * This class is used to implement trust manager to work with java 1.4
 * 
 *******************************************************************************/

public class RelaxedX509TrustManagerJvm14
    implements HttpDebugFlags, X509TrustManager {

    /* 
	 * List of trusted CA certificates loaded from the cacerts file, searched
	 * when a server certificate chain is checked
	 */
	private X509Certificate[] trustedCerts = null;
	/**
	 * Separates the PEM lines of the built-in certificates before they are parsed.
	 */
	public static final String lineSeparator = System.getProperty("line.separator");
	
	public RelaxedX509TrustManagerJvm14() {
	    
	    // Get the java cacerts file from the system path
        selectCacertsFile();
	}

	/**
	 * Client certificates are not checked, only their issuers are logged
	 * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[], String)
	 */
	public void checkClientTrusted(X509Certificate[] cert, String authType) 
		{
		for (int i = 0; cert != null && i < cert.length; i++) {
			String certID = cert[i].getIssuerDN().getName();
			System.out.println("[RelaxedX509TrustManagerJVM14.checkClientTrusted][Certificate]" + certID);
		}
	}
	
	/**
	 * 
	 * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[], String)
	 */
	public void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
		boolean trustedByCa = false;		
		try {
			// Both built-in certificates are parsed on each call; a parse failure lands in the
			// catch below and rejects the chain.
			X509Certificate firstBuiltInCa	= getFirstBuiltInCaCert();
			X509Certificate secondBuiltInCa = getSecondBuiltInCaCert();

			for (int i = 0; cert != null && i < cert.length; i++) {
				X509Certificate crt = cert[i];
				
				if (infoEnabled) {
					String certID = crt.getIssuerDN().getName();
					System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][Certificate]CertNumber: "+(i+1)+" out of "+cert.length + ", Issuer:" + certID+", Cert Name:"+crt.getSubjectDN().toString());
					System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][Certificate]Cert NotBefore: "+crt.getNotBefore().toString());
					System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][Certificate]Cert NotAfter: "+crt.getNotAfter().toString());
				}
				// Throws for an entry outside its validity dates, which the outer catch turns into
				// a CertificateException.
				crt.checkValidity();
				
				// Matching here is by full certificate equality, not by issuer name, so only these
				// exact certificates count as built-in.
				if (crt.equals(firstBuiltInCa)) {
					if (infoEnabled) {
						System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted] Signed by ExampleRootCA ");
					}					
					trustedByCa = true;
				} else if (crt.equals(secondBuiltInCa)) {
					if (infoEnabled) {
						System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted] Signed by SampleVendorCA ");
					}					
					trustedByCa = true;
				}
				
				if(!trustedByCa) {
					// Only reached while no earlier entry has been trusted; the first keystore key
					// that verifies the signature ends the search.
					for (int j = 0; trustedCerts != null && j < trustedCerts.length; j++) {
						if (debugEnabled) {
							System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][InternalCertificate]" + trustedCerts[j].getIssuerDN().getName());
						}
						
						if (debugEnabled) {
							System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][KeyStoreCertificate] Check certificate with trusted CA Certificate: "+trustedCerts[j].getIssuerDN().toString());
						}
						try {
							crt.verify(trustedCerts[j].getPublicKey());
							if (infoEnabled) {
								System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][KeyStoreCertificate] Signed by trusted CA public key: "+trustedCerts[j].getIssuerDN().toString());
							}							
							trustedByCa = true;
							break;
						} catch (Exception e) { 
							if (debugEnabled) {
								System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][KeyStoreCertificate]Cert '" + crt + "' does not match");
							}
						}
					}
				}
				
				// Stopping here means entries after the trusted one get no date check and no link
				// check.
				if(trustedByCa) {
					break;
				} else {
					if (debugEnabled) {
						System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][Certificate] SubjectDN="+crt.getSubjectDN().toString());
						System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][Certificate] IssuerDN="+crt.getIssuerDN().toString());
						System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][Certificate] PublicKey="+crt.getPublicKey().toString());
					}
				}
				
				if (i < cert.length-1) {
					// getBasicConstraints returns -1 when the next entry is not a CA; such an
					// entry may only sign the current one if it is itself one of the built-in
					// certificates.
					if (cert[i+1].getBasicConstraints() < 0
							&& !cert[i+1].equals(firstBuiltInCa) && !cert[i+1].equals(secondBuiltInCa)) {
						throw new CertificateException("Issuer certificate is not a valid CA for: " + crt.getSubjectDN().toString());
					}
					// Ensures the current entry was signed by the key of the entry after it; a
					// mismatch throws into the catch below.
					crt.verify(cert[i+1].getPublicKey());
				}
			}
		} catch(Exception e) { 
			String msg = "[RelaxedX509TrustManagerJVM14.checkServerTrusted] Exception=" + e.getMessage() +  " Chain=" + cert.toString();
			if (debugEnabled) {
				System.out.println(msg);
			}
			System.out.println(msg);
			// Every exception from the steps above, including the CA check, is reported to the
			// caller as a CertificateException carrying this message.
			throw new CertificateException(msg);
		}
		
		// Reached for a null or empty chain, or when no entry was trusted before the loop ran out.
		if(!trustedByCa) {
			String msg = "[RelaxedX509TrustManagerJVM14.checkServerTrusted] Cannot find a valid CA. Chain=" + cert.toString();
			if (debugEnabled) {
				System.out.println(msg);
			}
			throw new CertificateException(msg);
		}
	}

    /**
     * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
     */

	public X509Certificate[] getAcceptedIssuers() {
		// Returns an empty array rather than null when no keystore was loaded, so callers can
		// iterate without a null check.
		return trustedCerts != null ? trustedCerts : new X509Certificate[0];
	}
	
	/**
	 * To retrieve the second built-in CA certificate
	 * @return CA certificate
     * @exception CertificateException is thrown
	 */
	public static X509Certificate getSecondBuiltInCaCert() throws CertificateException {
		String cacertStr = "";
			cacertStr += "-----BEGIN CERTIFICATE-----" + lineSeparator;
			cacertStr += "MIIEADCCAugCAQAwDQYJKoZIhvcNAQEEBQAwgcUxCzAJBgNVBAYTAkNOMRYwFAYD" + lineSeparator;
			cacertStr += "VQQIEw1Ib25nIEtvbmcgU0FSMRIwEAYDVQQHEwlIb25nIEtvbmcxJjAkBgNVBAoT" + lineSeparator;
			cacertStr += "HUFoc2F5IFN5c3RlbXMgQ29ycG9yYXRpb24gTHRkMR4wHAYDVQQLExVDZXJ0aWZp" + lineSeparator;
			cacertStr += "Y2F0ZSBBdXRob3JpdHkxJTAjBgNVBAMTHEFoc2F5IFN5c3RlbXMgQ29ycG9yYXRp" + lineSeparator;
			cacertStr += "b24gQ0ExGzAZBgkqhkiG9w0BCQEWDGNhQGFoc2F5LmNvbTAeFw0wODA1MTUwNDM0" + lineSeparator;
			cacertStr += "MzhaFw0xODA1MTMwNDM0MzhaMIHFMQswCQYDVQQGEwJDTjEWMBQGA1UECBMNSG9u" + lineSeparator;
			cacertStr += "ZyBLb25nIFNBUjESMBAGA1UEBxMJSG9uZyBLb25nMSYwJAYDVQQKEx1BaHNheSBT" + lineSeparator;
			cacertStr += "eXN0ZW1zIENvcnBvcmF0aW9uIEx0ZDEeMBwGA1UECxMVQ2VydGlmaWNhdGUgQXV0" + lineSeparator;
			cacertStr += "aG9yaXR5MSUwIwYDVQQDExxBaHNheSBTeXN0ZW1zIENvcnBvcmF0aW9uIENBMRsw" + lineSeparator;
			cacertStr += "GQYJKoZIhvcNAQkBFgxjYUBhaHNheS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IB" + lineSeparator; 
			cacertStr += "DwAwggEKAoIBAQDWAocnXllGSmyJkj6rhWUYJDQ5Rc5vo1b59eoIJK+apWjwjT1J" + lineSeparator; 
			cacertStr += "URuOmjDwdSYSgU3H8ErArXSry4C+/57tI0QCnVm8RYuGV7fNgU9bkFogF/HThUn1" + lineSeparator; 
			cacertStr += "CqHA0XbgacU0U1FWGOy0ZDxA/zFoHl90YJO3LR5EP8qS4UQTivcbkxZlHq+QapAr" + lineSeparator; 
			cacertStr += "HZXLfToIrFH9fuQHeZjahkAY2j4R+NCGPqm+D7t8yzw4GpFR6gJ+pZLy8/nbwC1l" + lineSeparator;
			cacertStr += "8gtf7eCoCVtsqoN2xFL47mcLmgLl/IzcZ5sDZ+TM42A62fQOWJolOE3BR+/sF5PF" + lineSeparator;
			cacertStr += "oQJZXnL87DEneswqCDrkLMcrWk5Prkyv4TkJAgMBAAEwDQYJKoZIhvcNAQEEBQAD" + lineSeparator;
			cacertStr += "ggEBADlpSYYh9kaJzoO2oD8f1EkdCMrkrmSZ8OhcB0xgQmXl+JK/AncwT1zvkEB6" + lineSeparator;
			cacertStr += "uiCfR6TWLwCspDQHCg2SnvwrFy792MG7TvI3YJMG5Lxi0uiQgnIu8ivGhZV8jBkB" + lineSeparator;
			cacertStr += "vHCSWibCOr5tq65JtIPQJDHXJ+tOQ2gNF7UMPcfcL+OkJxi5AedvCEoLpCl+CpZ5" + lineSeparator;
			cacertStr += "n0FQ8zEtXZY66e6gj+0Asm74HnpoYOU3oRoNgbbdLnlcIEAYUfSv30mXIzkCMSZZ" + lineSeparator;
			cacertStr += "EyrO9J7oADjpzVWIkz8PbK4U57DT80JnDsWDUeZpVa/F0u6WMWTZIoV6NqjZ/IJU" + lineSeparator;
			cacertStr += "UmbO2uvCBjb1q/BGcMvKP483NoU=" + lineSeparator;
			cacertStr += "-----END CERTIFICATE-----";
		// Throws CertificateException if the text cannot be parsed.
		return parseCertificate(cacertStr);
	}	
	/**
	 * To retrieve the first built-in CA certificate
	 * @return CA certificate
     * @exception CertificateException is thrown
	 */
	public static X509Certificate getFirstBuiltInCaCert() throws CertificateException
	{
		String cacertStr = "";
			cacertStr += "-----BEGIN CERTIFICATE-----" + lineSeparator;
			cacertStr += "MIID8TCCA1qgAwIBAgIBADANBgkqhkiG9w0BAQQFADCBsjELMAkGA1UEBhMCQ04x" + lineSeparator; 
			cacertStr += "FjAUBgNVBAgTDUhvbmcgS29uZyBTQVIxEjAQBgNVBAcTCUhvbmcgS29uZzEhMB8G" + lineSeparator; 
			cacertStr += "A1UEChMYTGVic2hhbWEgQ29tcGFueSBMaW1pdGVkMR4wHAYDVQQLExVDZXJ0aWZp" + lineSeparator; 
			cacertStr += "Y2F0ZSBBdXRob3JpdHkxFDASBgNVBAMTC0xlYnNoYW1hIENBMR4wHAYJKoZIhvcN" + lineSeparator;
			cacertStr += "AQkBFg9jYUBsZWJzaGFtYS5jb20wHhcNMDEwNjI4MDIzMzU1WhcNMjgxMTEzMDIz" + lineSeparator; 
			cacertStr += "MzU1WjCBsjELMAkGA1UEBhMCQ04xFjAUBgNVBAgTDUhvbmcgS29uZyBTQVIxEjAQ" + lineSeparator; 
			cacertStr += "BgNVBAcTCUhvbmcgS29uZzEhMB8GA1UEChMYTGVic2hhbWEgQ29tcGFueSBMaW1p" + lineSeparator; 
			cacertStr += "dGVkMR4wHAYDVQQLExVDZXJ0aWZpY2F0ZSBBdXRob3JpdHkxFDASBgNVBAMTC0xl" + lineSeparator; 
			cacertStr += "YnNoYW1hIENBMR4wHAYJKoZIhvcNAQkBFg9jYUBsZWJzaGFtYS5jb20wgZ8wDQYJ" + lineSeparator; 
			cacertStr += "KoZIhvcNAQEBBQADgY0AMIGJAoGBAOkxLHEXv5BeA7UGEUXms8/Nf+6yZk7GW+qg" + lineSeparator;
			cacertStr += "HyHJkkN+52lSpquSF1XNr770KOQYagIfo0f1kNBs63ilTCrtLg3S8PX6en0Gg4rK" + lineSeparator;
			cacertStr += "AK5I751WUf3vi2QbJ7UrCNKAdfDSBp8k2uzFpMPGhKtMLg38mzUAnOz32tUejN4n" + lineSeparator; 
			cacertStr += "5TtiC6yvAgMBAAGjggETMIIBDzAdBgNVHQ4EFgQUvUW/XCQcdgPP0umHSSrhdQdv" + lineSeparator; 
			cacertStr += "1Ycwgd8GA1UdIwSB1zCB1IAUvUW/XCQcdgPP0umHSSrhdQdv1YehgbikgbUwgbIx" + lineSeparator; 
			cacertStr += "CzAJBgNVBAYTAkNOMRYwFAYDVQQIEw1Ib25nIEtvbmcgU0FSMRIwEAYDVQQHEwlI" + lineSeparator; 
			cacertStr += "b25nIEtvbmcxITAfBgNVBAoTGExlYnNoYW1hIENvbXBhbnkgTGltaXRlZDEeMBwG" + lineSeparator; 
			cacertStr += "A1UECxMVQ2VydGlmaWNhdGUgQXV0aG9yaXR5MRQwEgYDVQQDEwtMZWJzaGFtYSBD" + lineSeparator; 
			cacertStr += "QTEeMBwGCSqGSIb3DQEJARYPY2FAbGVic2hhbWEuY29tggEAMAwGA1UdEwQFMAMB" + lineSeparator;
			cacertStr += "Af8wDQYJKoZIhvcNAQEEBQADgYEACXXUKwJwdfy0LES4+ZtSyogSRhcu6rukrA+n" + lineSeparator; 
			cacertStr += "+r5UIDP20EXFQVFKoKJksabI+6ibXEBgu151Znljm8YB0kupErVy3tsS7W8nstH2" + lineSeparator; 
			cacertStr += "bmDeurTGNtbeFnO4FahIOZw56lYuVx/hR5pcbjTEhzTgteIzcEduq5cLHmJMvthZ" + lineSeparator; 
			cacertStr += "cL7Xogw=" + lineSeparator;
			cacertStr += "-----END CERTIFICATE-----"; 
		// Callers compare this result by equality and use its public key to verify signatures.
		return parseCertificate(cacertStr);
	}
	
	/**
	 * Expects a PEM block with BEGIN and END CERTIFICATE markers; the text is turned into bytes
	 * with the platform default charset before the X.509 factory decodes it.
	 */
	public static X509Certificate parseCertificate(String certStr) throws CertificateException {
		CertificateFactory cf = CertificateFactory.getInstance("X509");
		return (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(certStr.getBytes()));
	}

	/**
	 * Private method to select the java cacerts file from the file system
	 */
	private void selectCacertsFile() {
		File certs = null;
		String javaHome = System.getProperty("java.home");  
		String jssecacerts = javaHome + File.separator + "lib" + File.separator + "security" + File.separator + "jssecacerts"; 
		String cacerts = javaHome + File.separator + "lib" + File.separator + "security" + File.separator + "cacerts";
		String javaCacerts = System.getProperty("javax.net.ssl.trustStore");
		if (javaCacerts != null) {
			certs = new File(javaCacerts);
		} else if (new File(jssecacerts).exists()) {
			certs = new File(jssecacerts);
		} else if (new File(cacerts).exists()) {
			certs = new File(cacerts);
		}
		loadTrustedCerts(certs);
	}
	
	/**
	 * Private method to load the contents of the file from the file system
	 * @param certs: java certificate file
	 */
	private void loadTrustedCerts(File certs) {
		if (certs == null || !certs.exists()) {
			return;
		}
		try {
		    // The OS name decides whether a second KeyStore type is added below.
		    String osName = System.getProperty("os.name");
		    System.getProperty("os.version");
		    if (debugEnabled) {
		    	System.out.println("[RelaxedX509TrustManagerJVM14.loadCACerts] OS using: "+osName);
		    }
		    
		    // Both store instances read the same file, and a set keeps the list of instances to
		    // load and copy from.
		    HashSet keyStoreSet = new HashSet();
			KeyStore ks = KeyStore.getInstance("JKS");
			keyStoreSet.add(ks);
			// On Mac OS, when the version string does not start with 1.4, a KeychainStore instance
			// is added, making two stores whose entries are merged.
			if (osName.startsWith("Mac OS") && !Globals.javaVersion.startsWith("1.4")) {
				ks = KeyStore.getInstance("KeychainStore");
				keyStoreSet.add(ks);				
			}
			if (debugEnabled) {
				System.out.println("[RelaxedX509TrustManagerJVM14.loadCACerts] total keystore loaded: "+keyStoreSet.size());
			}

			Object[] arrayKeyStore = keyStoreSet.toArray();
			int totalCacertsSize = 0;
			// Each store opens its own stream on the file, and the stream is closed even if load
			// throws; the sizes are summed so one array can hold every entry.
			for (int i=0;i < arrayKeyStore.length; i++) {
				KeyStore keystore = (KeyStore) arrayKeyStore[i];
				FileInputStream fis = new FileInputStream(certs);
				try {
					keystore.load(fis, null);
				} finally {
					fis.close();
				}
				totalCacertsSize+=keystore.size();
			}
			
	        // Example: a JKS store with 100 entries and a KeychainStore with 5 give an array of
	        // 105. An empty total leaves a zero-length array.
	        trustedCerts = new X509Certificate[totalCacertsSize];
	        if (totalCacertsSize == 0) return;
	        
	        int on = 0;
	        // Stores are copied one after another, with on marking where the next store's entries
	        // begin; the order between stores follows the set's iteration order, which is not
	        // fixed.
	        for (int i=0; i < arrayKeyStore.length; i++) {
		        KeyStore keystore = (KeyStore) arrayKeyStore[i];
		        
		        Enumeration enu;
		        int j = on;
		        for (enu = keystore.aliases(); enu.hasMoreElements(); ) {
		        	String alias = (String) enu.nextElement();
		        	trustedCerts[j] = (X509Certificate) keystore.getCertificate(alias);
		        	j++;
		        }
		        on+=keystore.size();
	        }
		    if (debugEnabled) {
		      System.out.println("[RelaxedX509TrustManagerJVM14.loadCACerts] total certs loaded: "+on);
		    }
		} catch (Exception e ) {
			// Any load or copy failure is printed and swallowed, so construction still succeeds
			// with whatever trustedCerts holds at that point.
			System.err.println("[SSLSocketJVM14.RelaxedX509TrustManager] Could not load java cacerts file '" + certs.toString() + "' Error='" + e.getMessage() + "'");
		}
	}

}
