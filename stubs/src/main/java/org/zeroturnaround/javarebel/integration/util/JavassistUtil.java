// Stand-in for the agent's SDK.
package org.zeroturnaround.javarebel.integration.util;

import javassist.CannotCompileException;
import javassist.expr.ExprEditor;
import javassist.expr.MethodCall;

public class JavassistUtil {
  public static class MethodCallReplaceEditor extends ExprEditor {
    private final String methodName;
    private final String source;

    public MethodCallReplaceEditor(String methodName, String source) {
      this.methodName = methodName;
      this.source = source;
    }

    public void edit(MethodCall m) throws CannotCompileException {
      if (m.getMethodName().equals(methodName)) {
        m.replace(source);
      }
    }
  }
}
