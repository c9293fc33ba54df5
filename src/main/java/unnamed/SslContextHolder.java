/*
 * Builds an SSL context from a key store bundled as the /keystore resource and publishes its
 * client and server socket factories in static fields. The store supplies the key material and,
 * through KeyStoreTrustManager, an extra trust source. The factories stay null until a constructor
 * call succeeds, and any failure while loading the store or setting up the context propagates to
 * the caller.
 */
package unnamed;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SslContextHolder
{
  public static SSLServerSocketFactory serverSocketFactory = null;
  public static SSLSocketFactory socketFactory = null;

  public SslContextHolder()
    throws Exception
  {
    char[] password = "KEYSTORE_PASSWORD".toCharArray();

    KeyStore keyStore;
    InputStream keys = getClass().getResource("/keystore").openStream();
    (keyStore = KeyStore.getInstance(KeyStore.getDefaultType())).load(keys, password);
    keys.close();

    KeyManagerFactory keyManagerFactory;
    (keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())).init(keyStore, password);

    TrustManager[] trustManagers;

    (trustManagers = new TrustManager[1])[0] = new KeyStoreTrustManager(keyStore);

    SSLContext context;

    (context = SSLContext.getInstance("SSL")).init(keyManagerFactory.getKeyManagers(), trustManagers, null);
    socketFactory = context.getSocketFactory();
    serverSocketFactory = context.getServerSocketFactory();
  }
}
