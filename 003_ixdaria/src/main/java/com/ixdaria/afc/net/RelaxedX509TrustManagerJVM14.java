/*
 * Implements an X509TrustManager that accepts a server chain once any one of its certificates
 * reaches trust: it either equals one of two built-in CA certificates parsed from embedded PEM
 * text, or its signature verifies under a public key from a keystore loaded at construction. The
 * constructor picks the keystore file and fills aX509Cacerts, which checkServerTrusted and
 * getAcceptedIssuers then share. checkServerTrusted walks the chain from index 0. It date-checks
 * each certificate and stops at the first trusted one; otherwise it requires the next certificate
 * to be a CA and to have signed the current one. Any failure becomes a CertificateException, and
 * logging is gated by the HTTP_INFO and HTTP_DEBUG flags inherited from HTTPConstants.
 */
package com.ixdaria.afc.net;

import com.ixdaria.afc.SystemInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.Enumeration;
import java.util.HashSet;

import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.X509TrustManager;

/**
 * 
 * <b>RelaxedX509TrustManagerJVM14 checks SSL certification from server trustfully.</b>
 */
public class RelaxedX509TrustManagerJVM14 implements X509TrustManager, HTTPConstants
{
	/**
	 * Contains the list of known CA certificates.
	 */
	private X509Certificate[] aX509Cacerts = null;

	/**
	 * Joins the lines of the embedded PEM text before it is parsed in getX509Certificate.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Constructor to create a new instance of RelaxedX509TrustManager.
	 */
	public RelaxedX509TrustManagerJVM14()
	{
		// Load CA certificates from file (if one exists).
		loadCACerts();
	}

	/* (non-Javadoc)
	 * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[], java.lang.String)
	 */
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		// The loop only logs each issuer name and nothing in it throws, so every client chain is
		// accepted, including a null or empty one.
		for (int i = 0; chain != null && i < chain.length; i++)
		{
			X509Certificate cert = chain[i];
			Principal principal = cert.getIssuerDN();
			String sCAName = principal.getName();
			System.out.println("[RelaxedX509TrustManagerJVM14.checkClientTrusted][Certificate]"+sCAName);
		}
	}

	/**
	 * To check Server certificate valid.
	 * 
	 * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[], java.lang.String)
	 */
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		// Stays false until a certificate matches a built-in CA or verifies under a store key; the
		// test after the catch block relies on it to reject.
		boolean bValidCA = false;

		try
		{
			// Both built-in certificates are parsed again on every call; a parse failure goes to
			// the catch below and rejects the chain.
			X509Certificate lebShamaCert = getLebshamaCA();
			X509Certificate ixdariaCert = getIxdariaCA();

			// A null or empty chain skips the loop entirely and leaves bValidCA false.
			for (int i = 0; chain != null && i < chain.length; i++)
			{
				// Get Certificate for each chain
				X509Certificate cert = chain[i];

				// Check to validate each certificate
				if (HTTP_INFO)
				{
					Principal principal = cert.getIssuerDN();
					String sCAName = principal.getName();
					System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][Certificate]CertNumber: "+ (i + 1)+ " out of "+ chain.length+", Issuer:"+ sCAName +", Cert Name:"+ cert.getSubjectDN().toString());
					System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][Certificate]Cert NotBefore: "+ cert.getNotBefore().toString());
					System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][Certificate]Cert NotAfter: "+ cert.getNotAfter().toString());
				}
				// Throws for a certificate that is expired or not yet valid. It runs before the
				// trust test, so even a built-in CA outside its dates fails the whole chain
				// through the catch.
				cert.checkValidity();

				// If this certificate is one of the built-in CA certificates, it is trusted.  Else, check against the certificates store.
				if (cert.equals(lebShamaCert))
				{
					if (HTTP_INFO) System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted] Signed by FabrikamCA ");
					bValidCA = true;
				}
				else if (cert.equals(ixdariaCert))
				{
					if (HTTP_INFO) System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted] Signed by ContosoCA ");
					bValidCA = true;
				}

				// Only reached without a built-in match. A certificate counts as trusted if its
				// signature verifies under any store certificate's public key, so a leaf signed
				// directly by a store CA is accepted at i = 0.
				if (!bValidCA)
				{
					// Check the certificate with our aX509Cacerts, which are CA trusted list.
					// If it verifies against any of their public keys, it is trusted (bValidCA = true).
					for (int j = 0; aX509Cacerts != null && j < aX509Cacerts.length; j++)
					{
						if (HTTP_DEBUG)
						{
							System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][InternalCertificate]"+ aX509Cacerts[j].getIssuerDN().getName());
						}

						if (HTTP_DEBUG)
						{
							System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][KeyStoreCertificate] Check certificate with trusted CA Certificate: "+ aX509Cacerts[j].getIssuerDN().toString());
						}

						try
						{
							// verify throws on a signature mismatch or an unusable key; the catch
							// below swallows this so the next store key is tried.
							cert.verify(aX509Cacerts[j].getPublicKey());
							if (HTTP_INFO)
							{
								System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][KeyStoreCertificate] Signed by trusted CA public key: "+ aX509Cacerts[j].getIssuerDN().toString());
							}
							bValidCA = true;
							// Leaves the store loop at the first key that verifies.
							break;
						}
						catch (Exception eCert)
						{
							if (HTTP_DEBUG)
							{
								System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][KeyStoreCertificate]Cert '"+ cert +"' does not match");
							}
							// Catch any exception, just keep trying ...
						}
					}
				}
				
				// Once a certificate is trusted, the walk stops, so certificates further up are
				// neither date-checked nor verified; for a chain of leaf, intermediate and root
				// where the leaf verifies under a store key, only the leaf is examined.
				if (bValidCA)
				{
					break;
				}

				if (HTTP_DEBUG)
				{
					System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][Certificate] SubjectDN="+ cert.getSubjectDN().toString());
					System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][Certificate] IssuerDN="+ cert.getIssuerDN().toString());
					System.out.println("[RelaxedX509TrustManagerJVM14.checkServerTrusted][Certificate] PublicKey="+ cert.getPublicKey().toString());
				}

				// Verify the next chained certificate
				if (i < (chain.length - 1))
				{
					// Trace for a chain of leaf and intermediate: at i = 0 the intermediate must
					// have getBasicConstraints() of at least 0 (-1 means not a CA) and its key
					// must verify the leaf; at i = 1 the trust test runs on the intermediate. The
					// last certificate has no successor, so if it is untrusted the loop ends with
					// bValidCA false.
					X509Certificate issuerCert = chain[i + 1];
					// The issuer of a chained certificate must be allowed to act as a CA
					if (issuerCert.getBasicConstraints() < 0 && !issuerCert.equals(lebShamaCert) && !issuerCert.equals(ixdariaCert))
					{
						throw new CertificateException("Issuer certificate is not a CA: "+ issuerCert.getSubjectDN().toString());
					}
					// A mismatch throws here and is turned into a CertificateException by the
					// catch below.
					cert.verify(issuerCert.getPublicKey());
				}
			}
		}
		catch (Exception e)
		{
			// Every exception from parsing, date checks, the CA check or signatures is rewrapped
			// here, including the CertificateException thrown above; the new exception carries
			// only this message.
			String sMsg = "[RelaxedX509TrustManagerJVM14.checkServerTrusted] Exception="+ e.getMessage() +" Chain="+ chain.toString();
			if (HTTP_DEBUG) System.out.println(sMsg);
			// Printed regardless of the debug flags, so every rejection reaches standard output.
			System.out.println(sMsg);
			throw new java.security.cert.CertificateException(sMsg);
		}
		
		// Reached when the walk ended without a trusted certificate, for example a single
		// self-signed server certificate that is neither built in nor verifiable under any store
		// key.
		if (!bValidCA)
		{
			String sMsg = "[RelaxedX509TrustManagerJVM14.checkServerTrusted] Cannot find a valid CA. Chain="+ chain.toString();
			if (HTTP_DEBUG) System.out.println(sMsg);
			throw new java.security.cert.CertificateException(sMsg);
		}
	}

	/* (non-Javadoc)
	 * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
	 */
	public X509Certificate[] getAcceptedIssuers()
	{
		// Empty when no store was loaded; the two built-in CAs are never listed here.
		return aX509Cacerts != null ? aX509Cacerts : new X509Certificate[0];
	}

	/**
	 * Get the built-in vendor CA certificate
	 * @return vendor CA certificate
	 * @throws CertificateException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 */
	public static X509Certificate getIxdariaCA() throws CertificateException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException
	{
		// Returns a freshly parsed certificate on each call; checkServerTrusted compares it by
		// encoded bytes, not by identity.
		String sCert = "-----BEGIN CERTIFICATE-----"+ LINE_SEPARATOR + 
		"MIIEADCCAugCAQAwDQYJKoZIhvcNAQEEBQAwgcUxCzAJBgNVBAYTAkNOMRYwFAYD"+ LINE_SEPARATOR + 
		"VQQIEw1Ib25nIEtvbmcgU0FSMRIwEAYDVQQHEwlIb25nIEtvbmcxJjAkBgNVBAoT"+ LINE_SEPARATOR + 
		"HUFoc2F5IFN5c3RlbXMgQ29ycG9yYXRpb24gTHRkMR4wHAYDVQQLExVDZXJ0aWZp"+ LINE_SEPARATOR + 
		"Y2F0ZSBBdXRob3JpdHkxJTAjBgNVBAMTHEFoc2F5IFN5c3RlbXMgQ29ycG9yYXRp"+ LINE_SEPARATOR + 
		"b24gQ0ExGzAZBgkqhkiG9w0BCQEWDGNhQGFoc2F5LmNvbTAeFw0wODA1MTUwNDM0"+ LINE_SEPARATOR + 
		"MzhaFw0xODA1MTMwNDM0MzhaMIHFMQswCQYDVQQGEwJDTjEWMBQGA1UECBMNSG9u"+ LINE_SEPARATOR + 
		"ZyBLb25nIFNBUjESMBAGA1UEBxMJSG9uZyBLb25nMSYwJAYDVQQKEx1BaHNheSBT"+ LINE_SEPARATOR + 
		"eXN0ZW1zIENvcnBvcmF0aW9uIEx0ZDEeMBwGA1UECxMVQ2VydGlmaWNhdGUgQXV0"+ LINE_SEPARATOR + 
		"aG9yaXR5MSUwIwYDVQQDExxBaHNheSBTeXN0ZW1zIENvcnBvcmF0aW9uIENBMRsw"+ LINE_SEPARATOR + 
		"GQYJKoZIhvcNAQkBFgxjYUBhaHNheS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IB"+ LINE_SEPARATOR + 
		"DwAwggEKAoIBAQDWAocnXllGSmyJkj6rhWUYJDQ5Rc5vo1b59eoIJK+apWjwjT1J"+ LINE_SEPARATOR + 
		"URuOmjDwdSYSgU3H8ErArXSry4C+/57tI0QCnVm8RYuGV7fNgU9bkFogF/HThUn1"+ LINE_SEPARATOR + 
		"CqHA0XbgacU0U1FWGOy0ZDxA/zFoHl90YJO3LR5EP8qS4UQTivcbkxZlHq+QapAr"+ LINE_SEPARATOR + 
		"HZXLfToIrFH9fuQHeZjahkAY2j4R+NCGPqm+D7t8yzw4GpFR6gJ+pZLy8/nbwC1l"+ LINE_SEPARATOR + 
		"8gtf7eCoCVtsqoN2xFL47mcLmgLl/IzcZ5sDZ+TM42A62fQOWJolOE3BR+/sF5PF"+ LINE_SEPARATOR + 
		"oQJZXnL87DEneswqCDrkLMcrWk5Prkyv4TkJAgMBAAEwDQYJKoZIhvcNAQEEBQAD"+ LINE_SEPARATOR + 
		"ggEBADlpSYYh9kaJzoO2oD8f1EkdCMrkrmSZ8OhcB0xgQmXl+JK/AncwT1zvkEB6"+ LINE_SEPARATOR + 
		"uiCfR6TWLwCspDQHCg2SnvwrFy792MG7TvI3YJMG5Lxi0uiQgnIu8ivGhZV8jBkB"+ LINE_SEPARATOR + 
		"vHCSWibCOr5tq65JtIPQJDHXJ+tOQ2gNF7UMPcfcL+OkJxi5AedvCEoLpCl+CpZ5"+ LINE_SEPARATOR + 
		"n0FQ8zEtXZY66e6gj+0Asm74HnpoYOU3oRoNgbbdLnlcIEAYUfSv30mXIzkCMSZZ"+ LINE_SEPARATOR + 
		"EyrO9J7oADjpzVWIkz8PbK4U57DT80JnDsWDUeZpVa/F0u6WMWTZIoV6NqjZ/IJU"+ LINE_SEPARATOR + 
		"UmbO2uvCBjb1q/BGcMvKP483NoU="+ LINE_SEPARATOR + 
		"-----END CERTIFICATE-----";

		// Parse the CA certificate
		return getX509Certificate(sCert);
	}

	/**
	 * Get the built-in partner CA certificate
	 * @return partner CA certificate
	 * @throws CertificateException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 */
	public static X509Certificate getLebshamaCA() throws CertificateException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException
	{
		// Built the same way as the other built-in certificate and parsed through
		// getX509Certificate.
		String sCert = "-----BEGIN CERTIFICATE-----"+ LINE_SEPARATOR + 
		"MIID8TCCA1qgAwIBAgIBADANBgkqhkiG9w0BAQQFADCBsjELMAkGA1UEBhMCQ04x"+ LINE_SEPARATOR + 
		"FjAUBgNVBAgTDUhvbmcgS29uZyBTQVIxEjAQBgNVBAcTCUhvbmcgS29uZzEhMB8G"+ LINE_SEPARATOR + 
		"A1UEChMYTGVic2hhbWEgQ29tcGFueSBMaW1pdGVkMR4wHAYDVQQLExVDZXJ0aWZp"+ LINE_SEPARATOR + 
		"Y2F0ZSBBdXRob3JpdHkxFDASBgNVBAMTC0xlYnNoYW1hIENBMR4wHAYJKoZIhvcN"+ LINE_SEPARATOR + 
		"AQkBFg9jYUBsZWJzaGFtYS5jb20wHhcNMDEwNjI4MDIzMzU1WhcNMjgxMTEzMDIz"+ LINE_SEPARATOR + 
		"MzU1WjCBsjELMAkGA1UEBhMCQ04xFjAUBgNVBAgTDUhvbmcgS29uZyBTQVIxEjAQ"+ LINE_SEPARATOR + 
		"BgNVBAcTCUhvbmcgS29uZzEhMB8GA1UEChMYTGVic2hhbWEgQ29tcGFueSBMaW1p"+ LINE_SEPARATOR + 
		"dGVkMR4wHAYDVQQLExVDZXJ0aWZpY2F0ZSBBdXRob3JpdHkxFDASBgNVBAMTC0xl"+ LINE_SEPARATOR + 
		"YnNoYW1hIENBMR4wHAYJKoZIhvcNAQkBFg9jYUBsZWJzaGFtYS5jb20wgZ8wDQYJ"+ LINE_SEPARATOR + 
		"KoZIhvcNAQEBBQADgY0AMIGJAoGBAOkxLHEXv5BeA7UGEUXms8/Nf+6yZk7GW+qg"+ LINE_SEPARATOR + 
		"HyHJkkN+52lSpquSF1XNr770KOQYagIfo0f1kNBs63ilTCrtLg3S8PX6en0Gg4rK"+ LINE_SEPARATOR + 
		"AK5I751WUf3vi2QbJ7UrCNKAdfDSBp8k2uzFpMPGhKtMLg38mzUAnOz32tUejN4n"+ LINE_SEPARATOR + 
		"5TtiC6yvAgMBAAGjggETMIIBDzAdBgNVHQ4EFgQUvUW/XCQcdgPP0umHSSrhdQdv"+ LINE_SEPARATOR + 
		"1Ycwgd8GA1UdIwSB1zCB1IAUvUW/XCQcdgPP0umHSSrhdQdv1YehgbikgbUwgbIx"+ LINE_SEPARATOR + 
		"CzAJBgNVBAYTAkNOMRYwFAYDVQQIEw1Ib25nIEtvbmcgU0FSMRIwEAYDVQQHEwlI"+ LINE_SEPARATOR + 
		"b25nIEtvbmcxITAfBgNVBAoTGExlYnNoYW1hIENvbXBhbnkgTGltaXRlZDEeMBwG"+ LINE_SEPARATOR + 
		"A1UECxMVQ2VydGlmaWNhdGUgQXV0aG9yaXR5MRQwEgYDVQQDEwtMZWJzaGFtYSBD"+ LINE_SEPARATOR + 
		"QTEeMBwGCSqGSIb3DQEJARYPY2FAbGVic2hhbWEuY29tggEAMAwGA1UdEwQFMAMB"+ LINE_SEPARATOR + 
		"Af8wDQYJKoZIhvcNAQEEBQADgYEACXXUKwJwdfy0LES4+ZtSyogSRhcu6rukrA+n"+ LINE_SEPARATOR + 
		"+r5UIDP20EXFQVFKoKJksabI+6ibXEBgu151Znljm8YB0kupErVy3tsS7W8nstH2"+ LINE_SEPARATOR + 
		"bmDeurTGNtbeFnO4FahIOZw56lYuVx/hR5pcbjTEhzTgteIzcEduq5cLHmJMvthZ"+ LINE_SEPARATOR + 
		"cL7Xogw="+ LINE_SEPARATOR + 
		"-----END CERTIFICATE-----";

		// Parse the CA certificate
		return getX509Certificate(sCert);
	}

	/**
	 * Get RSA Public Key
	 * @return RSA Public Key
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 */
	private static RSAPublicKey getPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException
	{
		// Both values are parsed as base-16 text; RSAPublicKeySpec takes the modulus first and the
		// exponent second, so the argument order below matters.
		final BigInteger PUBLIC_KEY_EXPONENT = new BigInteger("111cdc3c999d73e26d3e46e5673d0dd04b82c82a50cafbfbd5ce5a8e4a3c042a533025fcc0976710c0a1373bedf0c3c4e9bd4e1bc9820f19c8c87a6ca4035cf1",16);
		final BigInteger PUBLIC_KEY_MODULUS = new BigInteger("9175500319ba5904a0915a9ded86f56a81d7a45678bd5ddc995a01b976fe236946a95fbd1acdd0db5eb46bde9279ba7ef723feae18f440336cdae9e8635a9a4d",16);

		// Generate an RSA public key 
		RSAPublicKeySpec keySpec = new RSAPublicKeySpec(PUBLIC_KEY_MODULUS,PUBLIC_KEY_EXPONENT); 
		// RSA is a KeyFactory algorithm that every Java platform must support.
		KeyFactory keyFactory = KeyFactory.getInstance("RSA"); 
		return (RSAPublicKey) keyFactory.generatePublic(keySpec);
	}

	/**
	 * Parse a PEM encoded X.509 certificate.
	 * @param sCert PEM encoded certificate
	 * @return the parsed certificate
	 * @throws CertificateException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 */
	public static X509Certificate getX509Certificate(String sCert)
		throws CertificateException, NoSuchAlgorithmException, InvalidKeySpecException,
		NoSuchPaddingException, InvalidKeyException
	{
		// generateCertificate reads one certificate from the stream and throws
		// CertificateException on malformed text; the PEM text is plain ASCII, so getBytes yields
		// the same bytes in any default charset.
		CertificateFactory cf = CertificateFactory.getInstance("X509");
		X509Certificate cert = (X509Certificate) 
		cf.generateCertificate(new ByteArrayInputStream(sCert.getBytes())); 
		
		return cert;
	}

	/**
	 * Open and read java cacerts file of current java. 
	 * And also load the jssecacerts file of currect java.
	 */
	private void loadCACerts()
	{
		// Stays null when the property is unset and neither default file exists; the overload then
		// returns at once and aX509Cacerts stays null.
		File fCacerts = null;
		String sJavaHome = System.getProperty("java.home");
		String sJSSECacerts = sJavaHome + File.separator + "lib" + File.separator + "security" + File.separator + "jssecacerts";
		String sJVMCacerts = sJavaHome + File.separator + "lib" + File.separator + "security" + File.separator + "cacerts";
		String sTrustStore = System.getProperty( "javax.net.ssl.trustStore" );

		// The trustStore property wins even when it names a missing file; the overload then loads
		// nothing and does not fall back to the default files.
		if (sTrustStore != null)
		{                      	
			fCacerts = new File(sTrustStore);	//javax.net.ssl.trustStore            	
		}
		else
		{
			// jssecacerts is preferred over cacerts, the same order JSSE uses for its default
			// trust store.
			if (new File(sJSSECacerts).exists())
			{ 								   //$JAVA_HOME/lib/security/jssecacerts'
				fCacerts = new File(sJSSECacerts);    	
			}
			else if (new File(sJVMCacerts).exists())
			{ 	//$JAVA_HOME/lib/security/cacerts'  
				fCacerts = new File(sJVMCacerts);  	
			}
		}

		loadCACerts(fCacerts);
	}
	
	/**
	 * Open and read java cacerts file of current java.
	 */
	private void loadCACerts(File fCacerts)
	{
		// Returning here leaves aX509Cacerts null, so getAcceptedIssuers yields an empty array and
		// only the built-in CAs can grant trust.
		if (fCacerts == null || !fCacerts.exists())
		{
			return;
		}

		try
		{
			String sOSname = System.getProperty("os.name");
			System.getProperty("os.version");
			if (HTTP_DEBUG) System.out.println("[RelaxedX509TrustManagerJVM14.loadCACerts] OS using: "+sOSname);
			
			// A HashSet does not define iteration order, so on Mac OS the block order of the two
			// stores in aX509Cacerts can vary; each store still fills one contiguous block.
			HashSet ksSet = new HashSet();
			KeyStore ks = KeyStore.getInstance("JKS");
			ksSet.add(ks);
			
			// On Mac OS also read the KeychainStore
			if (sOSname.startsWith("Mac OS") && !SystemInfo.JAVA_VERSION.startsWith("1.4"))
			{
				KeyStore ksMac = KeyStore.getInstance("KeychainStore");
				ksSet.add(ksMac);
			}

			if (HTTP_DEBUG) System.out.println("[RelaxedX509TrustManagerJVM14.loadCACerts] total keystore loaded: "+ksSet.size());
			
			Object[] tempObj = ksSet.toArray();
			int totalNumOfCerts = 0;
			for (int j=0; j<tempObj.length; j++)
			{
				KeyStore tempKeystore = (KeyStore)tempObj[j];
				// Every store, the Keychain one included, loads the same file with no password, so
				// integrity is not checked; each FileInputStream is closed after loading.
				FileInputStream fisCacerts = new FileInputStream(fCacerts);
				try
				{
					tempKeystore.load(fisCacerts, null);
				}
				finally
				{
					fisCacerts.close();
				}
				// Sums the entries of all stores so the array can be allocated once; for example,
				// 150 entries plus 20 gives an array of 170.
				totalNumOfCerts = totalNumOfCerts + tempKeystore.size();
			}
			// Allocated even when the total is zero, so aX509Cacerts becomes an empty, non-null
			// array.
			aX509Cacerts = new X509Certificate[totalNumOfCerts];
			
			if (totalNumOfCerts == 0)
			{
				return;
			}
			// iter is the start offset of each store's block: the first store fills slots 0 to
			// 149, and the second starts at 150.
			int iter = 0;
			for (int j=0; j<tempObj.length; j++)
			{
				KeyStore tempKeystore = (KeyStore)tempObj[j];
				Enumeration en = tempKeystore.aliases();
				int i = iter;
				while (en.hasMoreElements())
				{
					String sAlias = (String) en.nextElement();
					// Each alias fills one slot; for a key entry, getCertificate returns the first
					// certificate of that entry's chain.
					aX509Cacerts[i] = (X509Certificate) tempKeystore.getCertificate(sAlias);
					i++;
				}
				iter = iter + tempKeystore.size();
			}
			if (HTTP_DEBUG) System.out.println("[RelaxedX509TrustManagerJVM14.loadCACerts] total certs loaded: "+iter);
			
		}
		catch (Exception e)
		{
			// Any failure, such as an unknown store type, an unreadable file or a wrong format, is
			// reported here and swallowed. aX509Cacerts may stay null or partly filled, and
			// construction still succeeds; fCacerts cannot be null here because of the early
			// return.
			System.err.println("[SSLSocketJVM14.RelaxedX509TrustManager] Could not load java cacerts file '"+ fCacerts.toString() +"' Error='"+ e.getMessage()+"'");
		}
	}
}
