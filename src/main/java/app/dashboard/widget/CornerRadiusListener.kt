package app.dashboard.widget

import android.view.View
import cc.zenbefen.theme.material.ZenbefenMaterialButton

/**
 * One instance exists per adapter and is reused across re-inflated buttons, so the percent
 * survives inflation.
 */
class CornerRadiusListener(private var cornerRadiusPercent: Int = 0) :
    View.OnLayoutChangeListener {

    fun setCornerRadiusPercent(cornerRadiusPercent: Int) {
        this.cornerRadiusPercent = cornerRadiusPercent
    }

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        if(v is ZenbefenMaterialButton) {
            val height = bottom - top
            // The radius is a percent of the new height, and integer division truncates. For
            // example, 50% of 45 px gives 22 px. Views other than ZenbefenMaterialButton are ignored.
            val cornerRadius = cornerRadiusPercent * height / 100
            v.setCornerRadius(cornerRadius)
        }
    }
}
