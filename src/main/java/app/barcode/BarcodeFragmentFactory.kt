package app.barcode

/**
 * Makes the camera screen that a scanning screen shows in its container.
 */
interface BarcodeFragmentFactory {
    fun create(): BaseBarcodeFragment
}
