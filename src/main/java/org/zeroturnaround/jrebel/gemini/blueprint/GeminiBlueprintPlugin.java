/*
 * Registers load-time bytecode processors for two Gemini Blueprint classes with the shared
 * Integration instance. The plugin reports itself as applicable only when the Gemini Blueprint
 * extender's ChainActivator class can be found.
 */
package org.zeroturnaround.jrebel.gemini.blueprint;

import org.zeroturnaround.javarebel.ClassResourceSource;
import org.zeroturnaround.javarebel.Integration;
import org.zeroturnaround.javarebel.IntegrationFactory;
import org.zeroturnaround.javarebel.Plugin;
import org.zeroturnaround.jrebel.gemini.blueprint.cbp.OsgiBundleResourcePatternResolverCBP;
import org.zeroturnaround.jrebel.gemini.blueprint.cbp.OsgiServiceFactoryBeanCBP;

public class GeminiBlueprintPlugin implements Plugin {

  /**
   * Used as the logger name inside code spliced into the resource pattern resolver, where it is
   * embedded as a quoted string literal.
   */
  public static final String LOGGER_PRODUCT_PREFIX = "Blueprint";

  public void preinit() {
    Integration integration = IntegrationFactory.getInstance();
    integration.addIntegrationProcessor("org.eclipse.gemini.blueprint.service.exporter.support.OsgiServiceFactoryBean", new OsgiServiceFactoryBeanCBP());
    integration.addIntegrationProcessor("org.eclipse.gemini.blueprint.io.OsgiBundleResourcePatternResolver", new OsgiBundleResourcePatternResolverCBP());
  }

  /**
   * Checks only that the class resource exists through the resource source, without loading the
   * class.
   */
  public boolean checkDependencies(ClassLoader cl, ClassResourceSource crs) {
    return crs.getClassResource("org.eclipse.gemini.blueprint.extender.internal.boot.ChainActivator") != null;
  }

  public String getId() {
    return "gemini_blueprint_plugin";
  }

  public String getName() {
    return "Gemini Blueprint Plugin";
  }

  public String getDescription() {
    return "Gemini Blueprint integration.";
  }

  public String getAuthor() {
    return null;
  }

  public String getWebsite() {
    return null;
  }
}
