// Stand-in for the agent: premain loads the plug-in named by its argument.
package org.zeroturnaround.javarebel;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.HashMap;
import java.util.Map;
import org.zeroturnaround.javarebel.integration.support.CacheAwareJavassistClassBytecodeProcessor;

public class Integration implements ClassFileTransformer {
  private final Map<String, CacheAwareJavassistClassBytecodeProcessor> processors = new HashMap<>();

  public static void premain(String pluginClass, Instrumentation inst) throws Exception {
    Plugin plugin = (Plugin) Class.forName(pluginClass).newInstance();
    ClassLoader cl = ClassLoader.getSystemClassLoader();
    if (plugin.checkDependencies(cl, name -> cl.getResource(name.replace('.', '/') + ".class"))) {
      plugin.preinit();
      System.out.println(plugin.getName() + " enabled");
      inst.addTransformer(IntegrationFactory.getInstance());
    }
  }

  public void addIntegrationProcessor(String className, CacheAwareJavassistClassBytecodeProcessor processor) {
    processors.put(className, processor);
  }

  public byte[] transform(ClassLoader cl, String name, Class<?> c, ProtectionDomain pd, byte[] bytecode) {
    CacheAwareJavassistClassBytecodeProcessor processor = processors.get(name.replace('/', '.'));
    return processor == null ? null : processor.process(cl, bytecode);
  }
}
