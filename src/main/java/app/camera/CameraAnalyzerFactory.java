/*
 * Barcode fragment factory for the camera package; each create call returns a new CameraFragment.
 */
package app.camera;

import app.barcode.BaseBarcodeFragment;
import app.barcode.BarcodeFragmentFactory;

public final class CameraAnalyzerFactory implements BarcodeFragmentFactory {
    @Override public BaseBarcodeFragment create() {
      return new CameraFragment();
    }
  }
