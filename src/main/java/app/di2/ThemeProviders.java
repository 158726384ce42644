/*
 * Returns ThemeFactory's fresh CameraAnalyzerFactory as a BarcodeFragmentFactory, passed through
 * Dagger's check that provider results are not null.
 */
package app.di2;

import app.barcode.BarcodeFragmentFactory;
import dagger.internal.Factory;

public abstract class ThemeProviders implements Factory {
   public static BarcodeFragmentFactory provideTheme(ThemeFactory themeFactory) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(themeFactory.createDefaultTheme());
   }
}
