package unnamed;

/**
 * Rebuilds the address of a host from its cache folder, the inverse of the folder names that
 * HostUrl.getRelativePath gives a host: "example/www.com" is http://www.example.com, "example/com%8080" is
 * http://example.com:8080, and a one-level folder ("localhost", "192.168.1.5") is that host.
 */
public class UrlBuilder {

  /**
   * Returns "http://host[:port]" for the host folder domainDir (relative to a cache root, '/' or
   * the platform separator between the domain and the host folder). A domainDir without a host
   * folder is taken as the domain that the user typed.
   */
  public final String build(String typedDomain, String domainDir) {
    String dir = domainDir.replace('\\', '/');
    String host, port = null;
    int pos;
    if ((pos = dir.lastIndexOf('%')) != -1) {
      port = dir.substring(pos + 1);
      dir = dir.substring(0, pos);
    }
    if ((pos = dir.indexOf('/')) == -1) {
      host = dir.length() > 0 ? dir : typedDomain;
    }
    else {
      String domain = dir.substring(0, pos);
      String labels = dir.substring(pos + 1);
      // the domain label goes in front of the top-level domain: "www.com" -> "www.example.com"
      pos = labels.lastIndexOf('.');
      host = pos == -1 ? domain + '.' + labels : labels.substring(0, pos + 1) + domain + labels.substring(pos);
    }
    StringBuffer url = new StringBuffer(50).append("http://").append(host);
    if (port != null) url.append(':').append(port);
    return url.toString();
  }
}
