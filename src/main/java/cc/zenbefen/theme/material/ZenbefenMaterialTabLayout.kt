/*
 * A TabLayout whose every addView overload silently drops any child that is not a TabItem, null
 * included. Stray views from XML or code therefore never reach the superclass.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabItem
import com.google.android.material.tabs.TabLayout

class ZenbefenMaterialTabLayout : TabLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Only tab items are added; any other view is ignored.
     */
    override fun addView(tab: View?) {
        if (tab !is TabItem) return
        super.addView(tab)
    }

    /**
     * All five overloads apply the same filter, and any further overload needs it too to keep that
     * rule.
     */
    override fun addView(tab: View?, width: Int, height: Int) {
        if (tab !is TabItem) return
        super.addView(tab, width, height)
    }

    override fun addView(tab: View?, index: Int) {
        if (tab !is TabItem) return
        super.addView(tab, index)
    }

    override fun addView(tab: View?, params: ViewGroup.LayoutParams?) {
        if (tab !is TabItem) return
        super.addView(tab, params)
    }

    override fun addView(tab: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (tab !is TabItem) return
        super.addView(tab, index, params)
    }
}
