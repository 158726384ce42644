/*
 * Binds one DetailItem to a text view: its text, with the first occurrence of boldSpan made bold,
 * and a start icon taken from iconResId, else imageResId, tinted with iconColor.
 */
package app.ui.detail

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding9.MaterialTextBinding
import cc.zenbefen.model.additional.DetailItem
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.material.resolveThemeColor
import cc.zenbefen.theme.material.setStartIconTinted

class DetailViewHolder(private val binding: MaterialTextBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(detailItem: DetailItem) {
        val textToUse = if (detailItem.boldSpan.isNullOrEmpty()) {
            detailItem.text
        } else {
            val spanString = SpannableStringBuilder(detailItem.text)
            val boldSpan = detailItem.boldSpan!!
            // Only the first match is styled; if boldSpan does not occur in the text, the builder
            // keeps the plain text.
            val occurrenceIndex = detailItem.text.indexOf(boldSpan)
            if (occurrenceIndex >= 0) {
                spanString.setSpan(
                    StyleSpan(Typeface.BOLD),
                    occurrenceIndex,
                    occurrenceIndex + boldSpan.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
            spanString
        }

        binding.root.text = textToUse

        // A nonzero iconResId wins over imageResId; each branch sets or clears the start drawable,
        // since a recycled view may still hold one from an earlier row.
        if (detailItem.iconResId != 0) {
            binding.root.setStartIconTinted(detailItem.iconResId, detailItem.iconColor)
        } else if (detailItem.imageResId != 0) {
            // Tinted image shown as the start drawable, the other compound drawables are kept.
            val compoundDrawables = binding.root.compoundDrawablesRelative
            val drawable = ContextCompat.getDrawable(binding.root.context, detailItem.imageResId)
            // getDrawable may return null; the start slot is then set to null while the other
            // three slots are kept.
            drawable?.let {
                DrawableCompat.setTint(
                    it,
                    binding.root.resolveThemeColor(detailItem.iconColor),
                )
                val sizeInPx = 16.dpToPxInt()
                // setCompoundDrawablesRelative uses the drawable's own bounds, so without
                // setBounds a freshly loaded drawable would draw at zero size.
                it.setBounds(0, 0, sizeInPx, sizeInPx)
            }
            binding.root.setCompoundDrawablesRelative(
                drawable,
                compoundDrawables[1],
                compoundDrawables[2],
                compoundDrawables[3],
            )
        } else {
            binding.root.removeStartIcon()
        }
    }
}
