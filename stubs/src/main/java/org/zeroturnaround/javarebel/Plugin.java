// Stand-in for the agent's SDK.
package org.zeroturnaround.javarebel;

public interface Plugin {
  boolean checkDependencies(ClassLoader cl, ClassResourceSource crs);

  void preinit();

  String getName();
}
