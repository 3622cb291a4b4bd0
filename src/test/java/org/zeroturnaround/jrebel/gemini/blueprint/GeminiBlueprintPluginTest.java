/*
 * Checks a JRebel plug-in and the Gemini Blueprint behaviour it relies on. The plug-in's
 * checkDependencies must report true when the class-resource lookup finds classes on the test
 * classpath, and false when it finds none. An OsgiServiceFactoryBean's LazyTargetResolver must
 * return a fresh bean after the singleton is destroyed, unless cacheTarget is set.
 * OsgiBundleResourcePatternResolver must resolve both bundle-space and classpath patterns to the
 * temporary files that a mock bundle maps its entries to.
 */
package org.zeroturnaround.jrebel.gemini.blueprint;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.*;
import org.eclipse.gemini.blueprint.io.OsgiBundleResourcePatternResolver;
import org.eclipse.gemini.blueprint.mock.*;
import org.eclipse.gemini.blueprint.service.exporter.support.OsgiServiceFactoryBean;
import org.eclipse.gemini.blueprint.service.exporter.support.internal.support.LazyTargetResolver;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.ServiceReference;
import org.osgi.service.packageadmin.PackageAdmin;
import org.springframework.beans.factory.support.*;
import org.springframework.core.io.Resource;

public class GeminiBlueprintPluginTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void enabledOnlyWhereChainActivatorIsFound() {
    ClassLoader cl = getClass().getClassLoader();
    // The lookup turns a class name such as a.B into the resource a/B.class, so any class on the
    // test classpath is found.
    assertTrue(new GeminiBlueprintPlugin().checkDependencies(cl, name -> cl.getResource(name.replace('.', '/') + ".class")));
    // A lookup that finds nothing must make the plug-in report false.
    assertFalse(new GeminiBlueprintPlugin().checkDependencies(cl, name -> null));
  }

  @Test
  public void uncachedExportedBeanIsLookedUpAgainAfterReload() throws Exception {
    // The resolver is a private field, so it is read by reflection.
    Field field = OsgiServiceFactoryBean.class.getDeclaredField("resolver");
    field.setAccessible(true);
    // Each pass builds a new factory and exporter, so the two settings do not share a bean.
    for (boolean cacheTarget : new boolean[] {false, true}) {
      DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
      factory.registerBeanDefinition("bean", new RootBeanDefinition(Object.class));
      OsgiServiceFactoryBean exporter = new OsgiServiceFactoryBean();
      exporter.setBeanFactory(factory);
      exporter.setBundleContext(new MockBundleContext());
      exporter.setTargetBeanName("bean");
      exporter.setInterfaces(new Class<?>[] {Object.class});
      exporter.setCacheTarget(cacheTarget);
      exporter.afterPropertiesSet();
      LazyTargetResolver resolver = (LazyTargetResolver) field.get(exporter);
      Object first = resolver.getBean();
      // Removing the singleton makes the factory build a new Object on the next lookup.
      factory.destroySingleton("bean");
      // Without caching the resolver must return that new instance. With caching it must return
      // the first one.
      assertEquals(cacheTarget, resolver.getBean() == first);
    }
  }

  @Test
  public void bundleEntriesMappedToFilesResolveToThoseFiles() throws Exception {
    // The http URL is never opened. Entries built from it have paths such as
    // /META-INF/spring/a.xml, and those paths key the files map.
    URL folder = new URL("http://bundle/META-INF/spring/");
    List<URL> entries = new ArrayList<>();
    Map<String, URL> files = new LinkedHashMap<>();
    // c.txt is present so that the *.xml patterns must leave it out. The LinkedHashMap keeps
    // insertion order, so its first two values are the files for a.xml and b.xml.
    for (String name : new String[] {"a.xml", "b.xml", "c.txt"}) {
      URL entry = new URL(folder, name);
      entries.add(entry);
      files.put(entry.getPath(), tmp.newFile(name).toURI().toURL());
    }
    // Any service the resolver requests gets a PackageAdmin proxy whose methods return null.
    MockBundle bundle = new MockBundle(new MockBundleContext() {
      public Object getService(ServiceReference reference) {
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {PackageAdmin.class}, (p, m, a) -> null);
      }
    }) {
      public Enumeration findEntries(String path, String pattern, boolean recurse) {
        // A null pattern lists every entry. Any other pattern yields only the folder itself.
        return Collections.enumeration(pattern == null ? entries : Collections.singleton(folder));
      }

      public URL getResource(String path) {
        return files.get(path);
      }

      public Enumeration getResources(String path) {
        // Returns null for a path that has no mapped file.
        return files.containsKey(path) ? Collections.enumeration(Collections.singleton(files.get(path))) : null;
      }
    };
    OsgiBundleResourcePatternResolver resolver = new OsgiBundleResourcePatternResolver(bundle);
    for (String pattern : new String[] {"osgibundle:/META-INF/spring/*.xml", "classpath*:META-INF/spring/*.xml"}) {
      List<URL> found = new ArrayList<>();
      for (Resource resource : resolver.getResources(pattern)) {
        found.add(resource.getURL());
      }
      // Both patterns must give the a.xml and b.xml file URLs in that order.
      assertEquals(new ArrayList<>(files.values()).subList(0, 2), found);
    }
  }
}
