package app.barcode

import androidx.fragment.app.Fragment

/**
 * Takes the text a barcode screen read (a scanned code or a typed one) for the screen that hosts
 * it. Returns true when the text was taken, false when the scanner should keep looking.
 */
interface BlueprintsBackListener {
    fun handleBlueprintBack(codeOrUserName: String, fragment: Fragment): Boolean
}
