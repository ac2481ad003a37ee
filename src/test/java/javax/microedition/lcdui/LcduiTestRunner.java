/*
 * Builds each test method's class-loader configuration from Robolectric's default one, changing
 * only which classes the sandbox acquires.
 */
package javax.microedition.lcdui;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads javax.* classes in its sandbox, so Graphics would link against the
 * host's android.graphics classes. This runner lets the sandbox load javax.microedition.lcdui.
 */
public class LcduiTestRunner extends RobolectricTestRunner
{
  public LcduiTestRunner(Class<?> testClass) throws InitializationError
  {
    super(testClass);
  }

  @Override
  protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
  {
    // The builder starts as a copy of the default configuration, so its fields carry every default
    // setting.
    InstrumentationConfiguration.Builder b =
        new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
    // All nine builder fields are passed on unchanged; the anonymous subclass overrides only
    // shouldAcquire.
    return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
        b.instrumentedPackages, b.instrumentedClasses, b.classesToNotAcquire,
        b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument,
        b.classesToNotInstrumentRegex)
    {
      @Override
      public boolean shouldAcquire(String name)
      {
        // The trailing dot limits the match to this package and its subpackages; other names fall
        // back to the default rule.
        return name.startsWith("javax.microedition.lcdui.") || super.shouldAcquire(name);
      }
    };
  }
}
