/*
 * Static helper assigning a BarcodeFragmentFactory to the activity's barcodeFragmentFactory field;
 * the value is stored as passed, with no null check, so calling it again replaces the earlier
 * factory.
 */
package app.ui.injector;


import app.barcode.BarcodeFragmentFactory;

import cc.zenbefen.ui.widgets.activity.WidgetBarcodeScanActivity;
import dagger.MembersInjector;

public abstract class WidgetBarcodeScanActivityFieldInjector implements MembersInjector {
    public static void injectBarcodeFragmentFactory(WidgetBarcodeScanActivity widgetBarcodeScanActivity, BarcodeFragmentFactory barcodeFragmentFactory) {
        widgetBarcodeScanActivity.barcodeFragmentFactory = barcodeFragmentFactory;
    }
}
