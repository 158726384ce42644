/*
 * Binds one DetailItem to a text view: it sets the text, bolding the first match of boldSpan if
 * there is one, then sets or clears the start icon. An icon resource takes precedence over an
 * image resource; with neither, the start icon is removed so a recycled view keeps no old icon.
 */
package ui.details

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import cc.zenbefen.model.additional.DetailItem
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.material.resolveThemeColor
import cc.zenbefen.theme.material.setStartIconTinted
import app.ui.binding9.MaterialTextBinding

class DetailViewHolder(private val binding: MaterialTextBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(detailItem: DetailItem) {
        binding.root.text = if (detailItem.boldSpan.isNullOrEmpty()) {
            detailItem.text
        } else {
            SpannableStringBuilder(detailItem.text).apply {
                val spanStart =
                    detailItem.text.indexOf(detailItem.boldSpan!!, 0, false)
                if (spanStart >= 0) {
                    val styleSpan = StyleSpan(Typeface.BOLD)
                    setSpan(
                        styleSpan,
                        spanStart,
                        spanStart + detailItem.boldSpan!!.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        when {
            detailItem.iconResId != 0 -> {
                binding.root.setStartIconTinted(detailItem.iconResId, detailItem.iconColor)
            }

            detailItem.imageResId != 0 -> {
                // Indices 1 to 3 are top, end and bottom, so passing them back replaces only the
                // start drawable.
                val drawables = binding.root.compoundDrawablesRelative
                val drawable = ContextCompat.getDrawable(binding.root.context, detailItem.imageResId)?.apply {
                    DrawableCompat.setTint(this, binding.root.resolveThemeColor(detailItem.iconColor))
                    // The bounds must be set here because setCompoundDrawablesRelative does not
                    // size the drawable; this makes it 16dp square.
                    val size = dpToPxInt(16)
                    setBounds(0, 0, size, size)
                }
                binding.root.setCompoundDrawablesRelative(
                    drawable,
                    drawables[1],
                    drawables[2],
                    drawables[3]
                )
            }

            else -> {
                binding.root.removeStartIcon()
            }
        }
    }
}
