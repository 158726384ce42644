package app.camera;

import app.barcode.BarcodeFragment;
import app.barcode.BarcodeFragmentFactory;

public final class CameraAnalyzerFactory implements BarcodeFragmentFactory {
    /**
     * Returns a new CameraFragment on every call; nothing is cached.
     */
    @Override public BarcodeFragment create() {
      return new CameraFragment();
    }
  }
