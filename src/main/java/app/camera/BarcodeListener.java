/*
 * Callback that receives each decoded barcode value as a string.
 */
package app.camera;

interface BarcodeListener {
    boolean onBarcode(String barcodeData);
}
