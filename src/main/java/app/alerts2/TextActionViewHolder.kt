/*
 * Shows a row with an info text and an action button with a start icon, all taken from resource
 * IDs passed to bindTextAndAction.
 */
package app.alerts2

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import cc.zenbefen.theme.material.setStartIconRes
import app.ui.binding8.EventCardBinding

class TextActionViewHolder(val binding: EventCardBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bindTextAndAction(@StringRes infoText: Int, @StringRes action: Int, @DrawableRes icon: Int) {
        binding.textView.setText(infoText)
        binding.textAction.setText(action)
        binding.textAction.setStartIconRes(icon)
    }

}
