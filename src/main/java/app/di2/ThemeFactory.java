/*
 * Returns a new CameraAnalyzerFactory, typed as BarcodeFragmentFactory, on every call.
 */
package app.di2;

import app.barcode.BarcodeFragmentFactory;
import app.camera.CameraAnalyzerFactory;

public final class ThemeFactory {
   public final BarcodeFragmentFactory createDefaultTheme() {
      return new CameraAnalyzerFactory();
   }
}
