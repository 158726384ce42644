package app.ui.injector;

import Te.a_2;

import app.barcode.BarcodeFragmentFactory;

import cc.zenbefen.ui.widgets.activity.WidgetBarcodeScanActivity;

public abstract class WidgetBarcodeScanActivityFieldInjector implements a_2 {
    /**
     * Writes the field directly from another package, so barcodeFragmentFactory must stay public.
     */
    public static void injectBarcodeFragmentFactory(WidgetBarcodeScanActivity widgetBarcodeScanActivity, BarcodeFragmentFactory barcodeFragmentFactory) {
        widgetBarcodeScanActivity.barcodeFragmentFactory = barcodeFragmentFactory;
    }
}
