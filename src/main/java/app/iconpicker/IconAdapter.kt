/*
 * Backs a RecyclerView grid for picking one string value from image URIs and icon symbols, with an
 * optional header row first that stands for the empty value. setIcons and setImages store the
 * strings and rebind every row. A call to select, or a tap on a cell, records the chosen value,
 * and updateSelection turns it into an adapter position. It uses the same header, then images,
 * then icons offset rule as getItemViewType and onBindViewHolder. Each bound cell carries its
 * value in its view tag, which the shared click listener reads back before rebinding the cells and
 * calling the selection callback.
 */
package app.iconpicker

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.color.MaterialColors
import app.res3.DrawableIds
import app.res3.ThemeAttrs
import app.resources5.ResourceIds
import cc.zenbefen.model.additional.Icon
import cc.zenbefen.model.additional.Image
import cc.zenbefen.theme.material.ZenbefenImageView
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.utils.ThemeIcons

internal class IconAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Symbols of the icons shown after the images. This stays null until setIcons runs, and taps
     * are ignored until then.
     */
    private var iconSymbols: Array<String>? = null
    private var imageUris: Array<String>? = null
    private var selectedValue: String? = null
    /**
     * Adapter position of the highlighted cell, or NO_POSITION. It starts at 0, so the first row
     * shows as selected before any value is set. It keeps its previous value when the selected
     * value matches no item.
     */
    private var selectedPosition = 0

    private var onSelectedListener: ((String) -> Unit)? = null

    /**
     * String resource shown in the header row, which is the only text cell.
     */
    private var emptyTextRes: Int = ResourceIds.headerText
    private var headerEnabled = true

    private val clickListener = View.OnClickListener { v ->
        if (iconSymbols == null || v.tag == null) return@OnClickListener
        // Tags are set when holders are created and bound: the header carries an empty string, and
        // other cells carry their symbol or URI.
        val value = v.tag as String
        // Saved before select moves selectedPosition, so the previously highlighted cell can be
        // rebound to drop its selected state; select itself rebinds the new cell.
        val old = selectedPosition
        select(value)
        if (old != RecyclerView.NO_POSITION) notifyItemChanged(old)
        onSelectedListener?.invoke(value)
    }

    // Items are laid out as: optional header, then images, then icons.
    private fun updateSelection(triggerListener: Boolean) {
        // An empty value selects the header row at position 0, or nothing when the header is off.
        if ("" == selectedValue) {
            selectedPosition = if (headerEnabled) 0 else RecyclerView.NO_POSITION
            notifyItemChanged(0)
            return
        }

        // Images come before icons, so each index is shifted by the header row and, for icons,
        // also by the image count.
        val headerCount = if (headerEnabled) 1 else 0

        imageUris?.let { imageUris ->
            val index = imageUris.indexOf(selectedValue)
            if (index in imageUris.indices) {
                selectedPosition = headerCount + index
                // Callers that pass false run notifyDataSetChanged right after, so a single rebind
                // here would be redundant.
                if (triggerListener) {
                    notifyItemChanged(selectedPosition)
                }
            }
        }

        iconSymbols?.let { iconSymbols ->
            val index = iconSymbols.indexOf(selectedValue)
            if (index in iconSymbols.indices) {
                // Example: header on, two images, icons [a, b, c]; selecting b gives 1 + 1 + 2 =
                // 4.
                selectedPosition = headerCount + index + (imageUris?.size ?: 0)
                if (triggerListener) {
                    notifyItemChanged(selectedPosition)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        return when (viewType) {
            VIEW_TYPE_ICON -> {
                val textView = SquareIconView(context).apply {
                    setTextColor(MaterialColors.getColor(this, ThemeAttrs.iconColor))
                    setBackgroundResource(DrawableIds.itemBackground)
                    gravity = Gravity.CENTER
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                    dpToPxInt(12).let { setPaddingRelative(it, it, it, it) }
                }
                IconHolder(textView)
            }
            VIEW_TYPE_IMAGE -> {
                val imageView = ZenbefenImageView(context).apply {
                    setColorFilter(MaterialColors.getColor(this, ThemeAttrs.iconColor))
                    setBackgroundResource(DrawableIds.itemBackground)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    dpToPxInt(12).let { setPaddingRelative(it, it, it, it) }
                }
                ImageHolder(imageView)
            }
            else -> {
                val textView = SquareTextView(context).apply {
                    setTextColor(MaterialColors.getColor(this, ThemeAttrs.iconColor))
                    setBackgroundResource(DrawableIds.itemBackground)
                    gravity = Gravity.CENTER
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                    dpToPxInt(12).let { setPaddingRelative(it, it, it, it) }
                    // The header's tag is the empty string, so tapping it selects the empty value,
                    // which updateSelection maps back to position 0.
                    tag = ""
                }
                TextHolder(textView)
            }
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The listener is attached only while the view is on screen. The cell's value comes from
        // its tag, not from its adapter position.
        holder.itemView.setOnClickListener(clickListener)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.itemView.setOnClickListener(null)
    }

    val currentIcons: Array<String>?
        get() = iconSymbols

    val currentImages: Array<String>?
        get() = imageUris

    val currentPosition: Int
        get() = selectedPosition

    /**
     * True when there are no image or icon rows, counting the header row when it is shown.
     */
    val isEmpty: Boolean
        get() = if (headerEnabled) itemCount == 1 else itemCount == 0

    val hasItems: Boolean
        get() = !iconSymbols.isNullOrEmpty() || !imageUris.isNullOrEmpty()

    fun setHeaderEnabled(enabled: Boolean) {
        headerEnabled = enabled
        updateSelection(false)
        // Toggling the header shifts every position by one, so the selection is recomputed first
        // and then all rows rebind.
        notifyDataSetChanged()
    }

    fun setEmptyTextRes(textRes: Int) {
        if (emptyTextRes == textRes) {
            return
        }
        emptyTextRes = textRes
        if (headerEnabled) {
            // Only position 0 holds the header, so only that row needs rebinding.
            notifyItemChanged(0)
        }
    }

    fun setIcons(icons: Array<Icon>?) {
        // A null array becomes an empty one, so iconSymbols is non-null after this call and taps
        // start being handled.
        iconSymbols = icons?.map { it.symbol }?.toTypedArray() ?: emptyArray()
        updateSelection(false)
        notifyDataSetChanged()
    }

    fun setImages(images: Array<Image>?) {
        imageUris = images?.map { it.uri }?.toTypedArray() ?: emptyArray()
        updateSelection(false)
        notifyDataSetChanged()
    }

    fun setOnSelectedListener(listener: ((String) -> Unit)?) {
        onSelectedListener = listener
    }

    fun select(value: String) {
        selectedValue = value
        updateSelection(true)
    }

    override fun getItemCount(): Int {
        val headerOffset = if (headerEnabled) 1 else 0
        return headerOffset + (imageUris?.size ?: 0) + (iconSymbols?.size ?: 0)
    }

    override fun getItemViewType(position: Int): Int {
        val index = if (headerEnabled) {
            if (position == 0) {
                return VIEW_TYPE_HEADER
            }
            position - 1
        } else {
            position
        }

        // Indices below the image count are images, and the rest are icons, as is every row when
        // imageUris is null. With the header on and two images, positions 1 and 2 are images and
        // positions 3 onward are icons.
        return imageUris?.let {
            if (index < it.size) {
                VIEW_TYPE_IMAGE
            } else {
                VIEW_TYPE_ICON
            }
        } ?: VIEW_TYPE_ICON
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TextHolder -> {
                holder.textView.setText(emptyTextRes)
                holder.itemView.tag = ""
            }
            is IconHolder -> {
                // Example: header on, two images; position 4 gives 3 - 2 = 1, the second icon.
                val iconIndex = (if (headerEnabled) position - 1 else position) - (imageUris?.size ?: 0)
                iconSymbols?.let { icons ->
                    if (iconIndex in icons.indices) {
                        holder.iconView.text = icons[iconIndex]
                        holder.itemView.tag = icons[iconIndex]
                    }
                }
            }
            is ImageHolder -> {
                val imageIndex = if (headerEnabled) position - 1 else position
                imageUris?.let { images ->
                    if (imageIndex in images.indices) {
                        // The stored URI string is parsed into an IconSpec before it is handed to
                        // the image view.
                        val spec = ThemeIcons.IconSpec.parse(images[imageIndex])
                        holder.imageView.setZenbefenImage(spec)
                        holder.itemView.tag = images[imageIndex]
                    }
                }
            }
        }

        // Set for every holder type, so a recycled view drops a highlight left over from its
        // previous position.
        holder.itemView.isSelected = selectedPosition == position
    }

    private class TextHolder(val textView: SquareTextView) : RecyclerView.ViewHolder(textView)

    private class IconHolder(val iconView: SquareIconView) : RecyclerView.ViewHolder(iconView)

    private class ImageHolder(val imageView: ZenbefenImageView) : RecyclerView.ViewHolder(imageView)

    companion object {
        /**
         * Anything that is neither an image nor an icon type is built as the header text cell.
         */
        private const val VIEW_TYPE_HEADER = 2
        private const val VIEW_TYPE_IMAGE = 1
        private const val VIEW_TYPE_ICON = 0
    }
}
