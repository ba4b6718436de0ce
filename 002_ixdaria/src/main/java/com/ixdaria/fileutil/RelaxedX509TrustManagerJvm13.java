/*
 * Decides whether server certificate chains are trusted, using the older trust-manager interface
 * that returns a boolean instead of throwing. The constructor picks a keystore file and loads
 * every certificate in it into trustedCerts; isServerTrusted then checks each chain entry for
 * validity dates, checks that each entry is signed by the entry after it, and looks for a signer
 * among the loaded certificates or the two built-in CA certificates parsed by
 * RelaxedX509TrustManagerJvm14. Client chains are accepted without inspection, and the info/debug
 * flags from HttpDebugFlags control console logging.
 */
package com.ixdaria.fileutil;

import com.sun.net.ssl.X509TrustManager;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/*******************************************************************************
 * This class is used to implement trust manager to work with java 1.3
 * 
 *******************************************************************************/

public class RelaxedX509TrustManagerJvm13
	implements HttpDebugFlags, X509TrustManager {

	/**
	 * Remains null when no keystore file is found or loading fails; otherwise it holds one entry
	 * per keystore alias.
	 */
	private X509Certificate[] trustedCerts = null;
	public static final String lineSeparator = System.getProperty("line.separator");
	
	/**
	 * The keystore is read once here, so trust-store changes made later in the process are not
	 * picked up by this instance.
	 */
	public RelaxedX509TrustManagerJvm13() {
	    
    	// Get the java cacerts file from the system path
        selectCacertsFile();
	}

	/**
	 * Returns true for any input, including null or an empty array.
	 */
	public boolean isClientTrusted( X509Certificate[] cert) {
		return true;
	}

	/**
	 * Returns true only when every entry is within its validity dates, each entry is signed by the
	 * next one, and some entry was signed by a loaded keystore certificate or the last entry
	 * processed has a built-in issuer name and signature. A null or empty chain skips the loop and
	 * returns false.
	 */
	public boolean isServerTrusted( X509Certificate[] cert) {
		boolean trustedByCa = false;
		boolean issuerIsBuiltInCa = false;

		try {
			for (int i = 0; cert != null && i < cert.length; i++) {
				X509Certificate crt = cert[i];
				try { 
					// Any entry outside its NotBefore/NotAfter range rejects the whole chain at
					// once, before any signature is checked.
					crt.checkValidity();
				} catch (Exception e) {
					if (infoEnabled) {
						System.out.println("[RelaxedX509TrustManagerJVM13.isServerTrusted][Certificate]Certificate has expired");
					}
					return false; 
				}
				// The issuer DN text is compared against fixed names below, so a difference in
				// attribute order or spelling stops the name match even when the key would verify.
				String certID = crt.getIssuerDN().getName();
				if (infoEnabled) {
					System.out.println("[RelaxedX509TrustManagerJVM13.checkServerTrusted][Certificate]" + certID);
				}
				
				// The issuer is accepted when its name matches one of the built-in CAs
				// and the certificate is signed by the key of a built-in CA
				boolean issuerNameMatches = "EmailAddress=ca@root-ca.example, CN=Example Root CA, OU=Certificate Authority, O=Example Root Group, L=Hong Kong, ST=Hong Kong SAR, C=CN".equalsIgnoreCase(certID);
				
				issuerNameMatches = issuerNameMatches || "EmailAddress=ca@vendor-ca.example, CN=Sample Vendor CA, OU=Certificate Authority, O=Sample Vendor Group, L=Hong Kong, ST=Hong Kong SAR, C=CN".equalsIgnoreCase(certID);
				
				// This is reassigned on every pass, so the value returned at the end reflects only
				// the last entry in the chain.
				issuerIsBuiltInCa = issuerNameMatches && isSignedByBuiltInCa(crt);
				
				// Once one entry has been matched to a keystore certificate, the later entries
				// skip the keystore search but are still date-checked and link-checked.
				if (!trustedByCa) {
					for (int j = 0; trustedCerts != null && j < trustedCerts.length; j++) {
						if (debugEnabled) {
							System.out.println("[RelaxedX509TrustManagerJVM13.checkServerTrusted][InternalCertificate]" + trustedCerts[j].getIssuerDN().getName());
						}
						
						if (debugEnabled) {
							System.out.println("[RelaxedX509TrustManagerJVM13.checkServerTrusted][KeyStoreCertificate] Check certificate with trusted CA Certificate: "+trustedCerts[j].getIssuerDN().toString());
						}
						try {
							// verify throws when the signature does not match this key, so the
							// catch below just moves on to the next keystore certificate; the
							// break stops at the first key that succeeds.
							crt.verify(trustedCerts[j].getPublicKey());
							if (infoEnabled) {
								System.out.println("[RelaxedX509TrustManagerJVM13.checkServerTrusted][KeyStoreCertificate] Signed by trusted CA public key: "+trustedCerts[j].getIssuerDN().toString());
							}							
							trustedByCa = true;
							break;
						} catch (Exception e) { 
							if (debugEnabled) {
								System.out.println("[RelaxedX509TrustManagerJVM13.checkServerTrusted][KeyStoreCertificate]Cert '" + crt + "' does not match");
							}
						}
					}
				}
				// Checks that each entry was signed by the key of the following entry; a failure
				// throws and is turned into false by the outer catch. The last entry has no
				// successor, so it gets no link check.
				if (i < cert.length-1) {
					crt.verify(cert[i+1].getPublicKey());
				}
			}
		} catch(Exception e) { 
			String msg = "[RelaxedX509TrustManagerJVM13.checkServerTrusted] Exception=" + e.getMessage() +  " Chain=" + cert.toString();
			System.out.println(msg);
			return false;
		}
		
		return trustedByCa || issuerIsBuiltInCa;		
	}

    /**
     * @see com.sun.net.ssl.X509TrustManager#getAcceptedIssuers()
     */

	public X509Certificate[] getAcceptedIssuers() {
		// Returns the loaded array itself, or null if nothing was loaded.
		return trustedCerts;
	}
	
	/**
	 * Private method to check whether a certificate is signed by one of the built-in CAs
	 * @param crt: certificate to check
	 */
	private static boolean isSignedByBuiltInCa(X509Certificate crt) {
		try {
			X509Certificate[] builtInCas = {
				RelaxedX509TrustManagerJvm14.getFirstBuiltInCaCert(),
				RelaxedX509TrustManagerJvm14.getSecondBuiltInCaCert() };
			for (int k = 0; k < builtInCas.length; k++) {
				try {
					crt.verify(builtInCas[k].getPublicKey());
					return true;
				} catch (Exception e) {
					// not signed by this CA, try the next one
				}
			}
		} catch (Exception e) {
			if (debugEnabled) {
				System.out.println("[RelaxedX509TrustManagerJVM13.isSignedByBuiltInCa] Exception=" + e.getMessage());
			}
		}
		return false;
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
			KeyStore keystore = KeyStore.getInstance("JKS");
	        FileInputStream in = new FileInputStream(certs);
	        try {
	        	// A null password loads the JKS store without its integrity check, so no store
	        	// password is needed.
	        	keystore.load(in, null);
	        } finally {
	        	in.close();
	        }
	        // The array is sized from the store before filling; an empty store leaves a
	        // zero-length array rather than null.
	        trustedCerts = new X509Certificate[keystore.size()];
	        if (keystore.size() == 0) return;
	        
	        int i = 0;
	        for (Enumeration enu = keystore.aliases(); enu.hasMoreElements(); ) {
	        	String alias = (String) enu.nextElement();
	        	// Aliases are copied in enumeration order, one slot each.
	        	trustedCerts[i] = (X509Certificate) keystore.getCertificate(alias);
	        	i++;
	        }
		} catch (Exception e ) {
			System.err.println("Could not load java cacerts file '" + certs.toString() + "' Error='" + e.getMessage() + "'");
		}
	}

}
