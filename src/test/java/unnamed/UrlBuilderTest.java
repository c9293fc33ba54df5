package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/** The cache browser rebuilds a host's address from its cache folder: the inverse of HostUrl's. */
public class UrlBuilderTest {

  @Test
  public void theHostFolderOfEveryKindOfHostGivesBackItsAddress() {
    String[] hosts = {"http://www.example.com", "http://example.com:8080", "http://a.b.example.co", "http://192.168.1.5:81", "http://localhost"};
    for (int i = 0; i < hosts.length; i++) {
      String path = new HostUrl(hosts[i] + "/", new File[] {new File("root")}, null).getRelativePath();
      String hostDir = path.substring(0, path.lastIndexOf(File.separatorChar));
      assertEquals(hostDir, hosts[i], new UrlBuilder().build(null, hostDir));
    }
  }
}
