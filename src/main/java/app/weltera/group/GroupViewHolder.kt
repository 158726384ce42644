/*
 * Shared base for mode preview rows. The constructor sets the preview's title and both description
 * texts from the mode's string resources, hides the chips, and forwards clicks on the preview to
 * its parent, so the row itself handles selection. checkIcon is exposed so the adapter can toggle
 * it.
 */
package app.weltera.group

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.zenbefen.dashboard.views.weltera.group.BaseGroupLayout
import cc.zenbefen.model.core.widget.weltera.GroupMode
import cc.zenbefen.theme.material.ZenbefenImageView

abstract class GroupViewHolder(
    groupMode: GroupMode, root: View, groupLayout: BaseGroupLayout,
    tileDesc: TextView, tapDesc: TextView, check: ZenbefenImageView
) : RecyclerView.ViewHolder(root) {

    val checkIcon: ZenbefenImageView = check

    init {
        groupLayout.setTitle(root.context.getString(groupMode.title))
        groupLayout.hideChips()
        groupLayout.setOnClickListener { performParentClick(it) }
        tileDesc.text = root.context.getString(groupMode.description)
        tapDesc.text = root.context.getString(groupMode.dashboardActionTap)
    }

    companion object {
        // Lets a click on the group preview select the whole item
        private fun performParentClick(view: View) {
            // The non-null cast throws if the preview has no parent or the parent is not a View.
            val parent = view.parent as View
            parent.performClick()
        }
    }
}
