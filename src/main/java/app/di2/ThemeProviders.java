package app.di2;

import app.barcode.BarcodeFragmentFactory;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class ThemeProviders implements MetaFieldSource {
   /**
    * Gets a new CameraAnalyzerFactory per call, since createDefaultTheme constructs one each time.
    */
   public static BarcodeFragmentFactory provideTheme(ThemeFactory themeFactory) {
      return (BarcodeFragmentFactory) ClassRegistry.checkNotNull(themeFactory.createDefaultTheme());
   }
}
