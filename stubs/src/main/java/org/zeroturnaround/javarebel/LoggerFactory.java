// Stand-in for the agent's SDK: hands on to slf4j.
package org.zeroturnaround.javarebel;

public class LoggerFactory {
  public static org.slf4j.Logger getLogger(String name) {
    return org.slf4j.LoggerFactory.getLogger(name);
  }
}
