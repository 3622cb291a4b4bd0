// Stand-in for the agent's SDK.
package org.zeroturnaround.javarebel.support;

import java.net.URL;

public class ResourceUtils {
  public static boolean isFileURL(URL url) {
    return "file".equals(url.getProtocol());
  }
}
