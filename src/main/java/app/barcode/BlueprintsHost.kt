package app.barcode

/**
 * An activity that hosts a barcode screen and hands it the listener for what it reads.
 */
interface BlueprintsHost {
    val fragmentCallback: BlueprintsBackListener
}
