/*
 * Trust manager for the com.sun.net.ssl interface. It judges server chains against certificates
 * loaded from a JKS keystore and against two built-in CA certificates. The constructor locates the
 * keystore file and fills trustedCertificates, which isServerTrusted later reads. isServerTrusted
 * walks the chain from the first entry; every certificate must be currently valid and signed by
 * the next one. The chain is accepted if any certificate verifies against a loaded certificate, or
 * if the last one names one of two fixed issuers and verifies against a built-in CA.
 */
package com.ixdaria.backup;

import com.sun.net.ssl.X509TrustManager;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public class RelaxedX509TrustManager implements X509TrustManager, NetDebugFlags {
   //~ Instance fields ------------------------------------------------------------------------------------------------
   private X509Certificate[] trustedCertificates = null;
   public static final String LINE_SEPARATOR = System.getProperty("line.separator");

   //~ Constructors ---------------------------------------------------------------------------------------------------
   public RelaxedX509TrustManager() {
      findTrustStoreFile();
   }
   
   //~ Methods --------------------------------------------------------------------------------------------------------
   public final boolean isClientTrusted(X509Certificate[] cert) {
       return true;
   }

   public final boolean isServerTrusted(X509Certificate[] cert) {
      boolean trusted = false;
      boolean retriedTimeout = false;

      try {
         // A null chain skips the loop and ends with false, because both flags start false.
         for (int i = 0; cert != null && i < cert.length; i++) {
            X509Certificate x509 = cert[i];
            try {
               // checkValidity throws for a certificate outside its validity window; any such
               // failure rejects the whole chain at once.
               x509.checkValidity();
            } catch (Exception e) {
               if (httpInfo) System.out.println("[RelaxedX509TrustManagerJVM13.isServerTrusted][Certificate]Certificate has expired");
               return false;
            }
            
            String issuerDN = x509.getIssuerDN().getName();
            if (httpInfo) System.out.println("[RelaxedX509TrustManagerJVM13.checkServerTrusted][Certificate]" + issuerDN);
            
            // The issuer name must equal one of two fixed distinguished names, ignoring case.
            boolean lebshamaCA = "EmailAddress=ca@lebshama.com, CN=Lebshama CA, OU=Certificate Authority, O=Lebshama Company Limited, L=Hong Kong, ST=Hong Kong SAR, C=CN".equalsIgnoreCase(issuerDN);
            boolean ixdariaCA = "EmailAddress=ca@ixdaria.com, CN=Ixdaria Systems Corporation CA, OU=Certificate Authority, O=Ixdaria Systems Corporation Ltd, L=Hong Kong, ST=Hong Kong SAR, C=CN".equalsIgnoreCase(issuerDN);            
            
            if (lebshamaCA || ixdariaCA) {
               // Reassigned on every pass, so only the last certificate of the chain decides this
               // flag.
               retriedTimeout = isSignedByBuiltInCa(x509);
            } else {
               retriedTimeout = false;
            }
            
            // Check with internal certificate list
            if (trusted == false) {
               int index = 0;
               while (trustedCertificates != null && index < trustedCertificates.length) {
                  if (httpDebug) System.out.println("[RelaxedX509TrustManagerJVM13.checkServerTrusted][InternalCertificate]" + trustedCertificates[index].getIssuerDN().getName());
                  if (httpDebug) System.out.println("[RelaxedX509TrustManagerJVM13.checkServerTrusted][KeyStoreCertificate] Check certificate with trusted CA Certificate: " + trustedCertificates[index].getIssuerDN().toString());
                  try {
                     // verify throws on a signature mismatch; the catch below moves on to the next
                     // stored certificate.
                     x509.verify(trustedCertificates[index].getPublicKey());

                     if (httpInfo) System.out.println("[RelaxedX509TrustManagerJVM13.checkServerTrusted][KeyStoreCertificate] Signed by trusted CA public key: " + trustedCertificates[index].getIssuerDN().toString());
                     
                     trusted = true;
                     break;
                  } catch (Exception e) {
                     if (httpDebug) System.out.println("[RelaxedX509TrustManagerJVM13.checkServerTrusted][KeyStoreCertificate]Cert '" + x509 + "' does not match");
                  }
                  index++;
               }
            }
            // Each link must be signed by the next certificate's key; a failure throws to the
            // outer catch and rejects the chain. The last certificate has no next one to check.
            if (i < cert.length - 1) {
               x509.verify(cert[i + 1].getPublicKey());
            }
         }
      } catch (Exception e) {
         String msg = "[RelaxedX509TrustManagerJVM13.checkServerTrusted]"
            + " Exception=" + e.getMessage()
            + " Chain=" + cert.toString()
            ;
         System.out.println(msg);
         return false;
      }
      // Example: for [leaf, intermediate], a leaf signed by a stored CA sets trusted; otherwise an
      // intermediate with a fixed issuer name that a built-in CA verifies still yields true.
      return trusted || retriedTimeout;
   }

   // True if the certificate is signed by the key of one of the built-in CAs
   private static boolean isSignedByBuiltInCa(X509Certificate x509) {
      // Tries the primary CA certificate at k = 0 and the secondary at k = 1, returning on the
      // first signature that verifies.
      for (int k = 0; k < 2; k++) {
         try {
            x509.verify((k == 0 ? RelaxedTrustManager.getPrimaryCaCertificate() : RelaxedTrustManager.getSecondaryCaCertificate()).getPublicKey());
            return true;
         } catch (Exception e) {
            // not signed by this CA, try the next one
         }
      }
      return false;
   }

   public final X509Certificate[] getAcceptedIssuers() {
      return this.trustedCertificates;
   }

   private final void findTrustStoreFile() {
      File cacertsFile = null;
      String javaHome = System.getProperty("java.home");
      String jssecacertsName = javaHome + File.separator + "lib" + File.separator + "security" + File.separator + "jssecacerts" ;
      String cacertsName = javaHome + File.separator + "lib" + File.separator + "security" + File.separator + "cacerts" ;
      String trustStoreName = System.getProperty("javax.net.ssl.trustStore");
      // Precedence: the javax.net.ssl.trustStore property, then jssecacerts, then cacerts under
      // java.home/lib/security; with none of these, the file stays null and nothing loads.
      if (trustStoreName != null) {
         cacertsFile = new File(trustStoreName);
      } else if ((new File(jssecacertsName)).exists()) {
         cacertsFile = new File(jssecacertsName);
      } else if ((new File(cacertsName)).exists()) {
         cacertsFile = new File(cacertsName);
      } 
      loadCertificates(cacertsFile);
   }

   private final void loadCertificates(File cacertsFile) {
      if (cacertsFile == null || cacertsFile.exists() == false) return;
      try {
         KeyStore keyStore = KeyStore.getInstance("JKS");
         FileInputStream in = new FileInputStream(cacertsFile);
         try {
            // A null password loads the keystore without checking its integrity.
            keyStore.load(in, null);
         } finally {
            in.close();
         }

         // Allocated before the emptiness check, so an empty keystore leaves a zero-length array
         // rather than null.
         this.trustedCertificates = new X509Certificate[keyStore.size()];
         // The keystore might be empty
         if (keyStore.size() == 0) {
            return;
         }
         Enumeration aliases = keyStore.aliases();
         int index = 0;
         while (aliases.hasMoreElements()) {
            String alias = (String) aliases.nextElement();
            this.trustedCertificates[index] = (X509Certificate) keyStore.getCertificate(alias);
            index++;
         }
         
      } catch (Exception e) {
         System.err.println("Could not load java cacerts file '" + cacertsFile.toString() + "' Error='" + e.getMessage() + "'");
      }
   }
}
