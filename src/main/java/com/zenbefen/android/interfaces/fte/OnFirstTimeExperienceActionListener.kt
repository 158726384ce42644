package com.zenbefen.android.interfaces.fte

/**
 * Told by the first-time experience dialog when its user finishes it through the call to action or
 * cancels it.
 */
interface OnFirstTimeExperienceActionListener {
    fun onCallToActionClose(type: String)

    fun onCancelAction(type: String)
}
