/*
 * Rewrites Gemini Blueprint's bundle resource pattern resolver as it loads. Matching bundle
 * entries backed by file URLs then come back as URL context resources, and their context paths are
 * recorded in foundPaths. Two method-call edits do this, one per method, and each wraps the
 * original call with $proceed.
 */
package org.zeroturnaround.jrebel.gemini.blueprint.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.CacheAwareJavassistClassBytecodeProcessor;
import org.zeroturnaround.javarebel.integration.util.JavassistUtil;
import org.zeroturnaround.jrebel.gemini.blueprint.GeminiBlueprintPlugin;

public class OsgiBundleResourcePatternResolverCBP extends CacheAwareJavassistClassBytecodeProcessor {

  
  /**
   * In the match edit, $2 is the matched path, and a true result that resolves to a file URL is
   * added to result directly, then reported as false to the caller. In the getURL edit, $0 is the
   * resource whose URL was requested.
   */
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {

    // These imports must come before instrument, which compiles the snippets with these packages
    // in scope.
    cp.importPackage("org.zeroturnaround.javarebel");
    cp.importPackage("org.zeroturnaround.javarebel.support");
    cp.importPackage("org.eclipse.gemini.blueprint.io");
    
    // Matching entries that resolve to file URLs are added as URL resources instead
    ctClass.getDeclaredMethod("doRetrieveMatchingBundleEntries").instrument(
      new JavassistUtil.MethodCallReplaceEditor("match",
        "{" +
        "  $_ = $proceed($$);" +
        "  if ($_) {" +
        "    java.net.URL url = bundle.getResource($2);" +  
        "    if (url != null && ResourceUtils.isFileURL(url)) {" +
        "      result.add(new UrlContextResource(url, $2));" +      
        "      $_ = false; " + 
        "    }" + 
        "  }" +
        "}"
      )
    );
    
    // Records the context path of file-based URL resources as found
    ctClass.getDeclaredMethod("findSyntheticClassPathMatchingResource").instrument(
      new JavassistUtil.MethodCallReplaceEditor("getURL", 
        "{" + 
        "  $_ = $proceed($$);" + 
        "  if ($0 instanceof UrlContextResource && ResourceUtils.isFileURL($_)) {" + 
        "    UrlContextResource r = (UrlContextResource) $0;" + 
        "    foundPaths.add(r.getPathWithinContext());" + 
        "    LoggerFactory.getLogger(\"" + GeminiBlueprintPlugin.LOGGER_PRODUCT_PREFIX +  "\").info(\"extra bundle bath {} from {} \", r.getPathWithinContext(), $_);" + 
        "  }" + 
        "}"
      )
    );
  }
}
