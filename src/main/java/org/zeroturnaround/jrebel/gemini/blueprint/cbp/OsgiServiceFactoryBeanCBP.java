/*
 * Rewrites afterPropertiesSet of the Gemini Blueprint service factory bean. When target caching is
 * off and no target was set, every LazyTargetResolver it creates gets null as its first
 * constructor argument.
 */
package org.zeroturnaround.jrebel.gemini.blueprint.cbp;

import org.zeroturnaround.bundled.javassist.CannotCompileException;
import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtMethod;
import org.zeroturnaround.bundled.javassist.expr.ExprEditor;
import org.zeroturnaround.bundled.javassist.expr.NewExpr;
import org.zeroturnaround.javarebel.integration.support.CacheAwareJavassistClassBytecodeProcessor;

public class OsgiServiceFactoryBeanCBP extends CacheAwareJavassistClassBytecodeProcessor {


  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    CtMethod m = ctClass.getDeclaredMethod("afterPropertiesSet");
    m.addLocalVariable("__target", cp.get(Object.class.getName()));
    // Copies the target field at method entry, before any of the method body runs, so the check
    // below sees the value it had on entry.
    m.insertBefore("__target = target;");
    // Without caching and without a fixed target, the lazy resolver gets no cached instance
    m.instrument(new ExprEditor() {
      public void edit(NewExpr e) throws CannotCompileException {
        if (e.getClassName().endsWith("LazyTargetResolver")) {
          e.replace("if (!cacheTarget && __target == null) {" +
              "  $1 = null;" +
              "}" +
              "$_ = $proceed($$);");
        }
      }
    });
  }
}
