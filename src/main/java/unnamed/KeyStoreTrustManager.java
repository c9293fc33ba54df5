/*
 * Validates server certificate chains against the platform's default trust material first and, if
 * that rejects the chain, against the supplied key store. It also reports the key store's
 * certificates as accepted issuers. trustManagerFor builds a new X509 trust manager from the
 * default TrustManagerFactory on every call, so each server check creates one or two factories.
 */
package unnamed;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class KeyStoreTrustManager
  implements X509TrustManager
{
  public KeyStore keyStore;

  public KeyStoreTrustManager(KeyStore keyStore)
  {
    this.keyStore = keyStore;
  }

  public final void checkClientTrusted(X509Certificate[] chain, String authType)
    throws CertificateException
  {
  }

  public final void checkServerTrusted(X509Certificate[] chain, String authType)
    throws CertificateException
  {
    try
    {
      // A null store makes the factory use its default trust material. Only when that check throws
      // does the own key store get a second check, and a failure there propagates to the caller.
      trustManagerFor(null).checkServerTrusted(chain, authType);
    }
    catch (CertificateException e)
    {
      if (this.keyStore == null) throw e;
      trustManagerFor(this.keyStore).checkServerTrusted(chain, authType);
    }
  }

  private static X509TrustManager trustManagerFor(KeyStore store)
    throws CertificateException
  {
    try
    {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      factory.init(store);
      TrustManager[] managers = factory.getTrustManagers();
      for (int i = 0; i < managers.length; i++)
      {
        // The first X509TrustManager from the factory is used. Any setup failure is rethrown as a
        // CertificateException, so callers see a single exception type.
        if (managers[i] instanceof X509TrustManager) return (X509TrustManager)managers[i];
      }
    }
    catch (Exception e)
    {
      throw new CertificateException(e.getMessage());
    }
    throw new CertificateException("No X509TrustManager available");
  }

  public final X509Certificate[] getAcceptedIssuers()
  {
    try
    {
      // The array is sized by the entry count. Any failure, including a null key store or a
      // non-X509 entry, makes the method return null.
      X509Certificate[] certificates = new X509Certificate[this.keyStore.size()];
      int count = 0;

      Enumeration aliases = this.keyStore.aliases();

      while (aliases.hasMoreElements())
      {
        certificates[(count++)] = ((X509Certificate)this.keyStore.getCertificate((String)aliases.nextElement()));
      }

      return certificates;
    }
    catch (Exception e)
    {
    }

    return null;
  }
}
