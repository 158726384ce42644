/*
 * Base holder whose bind passes each action to the subclass's bindItem, where each subclass casts
 * it to its own subtype.
 */
package app.ui.actions

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.listitem.AutomationAction

internal abstract class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(action: AutomationAction) {
        bindItem(action)
    }

    abstract fun bindItem(action: AutomationAction)

}
