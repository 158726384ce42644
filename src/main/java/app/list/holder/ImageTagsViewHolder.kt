/*
 * Binds an image-with-tags list row: it chooses how to show the image from the shape of imageUrl,
 * then rebuilds a row of colored chips from the item's tags. The image takes one of four paths: a
 * resource or named icon when the URL is null or empty, a named icon for a one-character value, a
 * theme icon spec when ThemeIcons accepts it, and a remote load otherwise. The three non-remote
 * paths dispose any pending load through ViewDisposer first, and clearListeners also disposes it
 * when the holder is recycled.
 */
package app.list.holder

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.graphics.ColorUtils
import androidx.core.widget.TextViewCompat
import app.images.ViewDisposer
import app.listitem.ListItem
import app.res3.DimenIds
import app.res3.ThemeAttrs
import app.ui.binding9.ImageWithTagsItemBinding
import app.util2.ColorHelper
import cc.zenbefen.theme.list.ThemeAttributes
import cc.zenbefen.theme.material.ZenbefenMaterialChip
import cc.zenbefen.theme.material.ThemeColors
import cc.zenbefen.theme.material.loadImage
import cc.zenbefen.theme.material.setIconImageRes
import cc.zenbefen.theme.material.setImageIcon
import cc.zenbefen.theme.material.setIconImageByName
import cc.zenbefen.theme.utils.ThemeIcons

class ImageTagsViewHolder(private val binding: ImageWithTagsItemBinding) :
    ListItemViewHolder(binding.rootView) {

    init {
        binding.rootView.setCornersMode(4)
    }

    override fun clearListeners() {
        super.clearListeners()
        ViewDisposer.dispose(binding.image)
    }

    /**
     * The cast is unchecked, so the adapter must route only ImageWithTagsListItem instances here;
     * any other subtype throws ClassCastException.
     */
    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.ImageWithTagsListItem)
    }

    fun bindItem(item: ListItem.ImageWithTagsListItem) {
        val imageView = binding.image
        val imageUrl = item.imageUrl

        when {
            // With no URL, a resource id wins over an icon name, and an iconResId of -1 means
            // there is none. If both are absent, only the dispose runs.
            imageUrl.isNullOrEmpty() -> {
                ViewDisposer.dispose(imageView)
                if (item.iconResId != -1) {
                    imageView.scaleType = ImageView.ScaleType.CENTER
                    imageView.setIconImageRes(item.iconResId, item.iconColor, DimenIds.ICON_SIZE)
                } else if (!TextUtils.isEmpty(item.iconName)) {
                    imageView.scaleType = ImageView.ScaleType.CENTER
                    imageView.setIconImageByName(item.iconName!!, item.iconColor, DimenIds.ICON_SIZE)
                }
            }

            (imageUrl.length == 1) -> {
                ViewDisposer.dispose(imageView)
                imageView.scaleType = ImageView.ScaleType.CENTER
                imageView.setIconImageByName(imageUrl, item.iconColor, DimenIds.ICON_SIZE)
            }

            // This check comes before the remote load, so supported icon specs never reach
            // loadImage. FIT_CENTER scales the icon to the view instead of using the fixed icon
            // size.
            ThemeIcons.IconSpec.isSupported(imageUrl) -> {
                ViewDisposer.dispose(imageView)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.setImageIcon(imageUrl)
            }

            else -> {
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.loadImage(imageUrl)
            }
        }

        val tabs = item.tags

        val row = binding.tagsLayout

        // Both branches clear the row first because holders are reused, and the previous item's
        // chips would otherwise remain. A null or empty tag list also hides the row.
        if (tabs.isNullOrEmpty()) {
            row.removeAllViews()
            row.visibility = View.GONE
        } else {
            row.removeAllViews()
            row.visibility = View.VISIBLE

            for (tab in tabs) {
                // Each tag gets a new chip, styled from the CHIP_TINT text appearance before its
                // colors are applied.
                val chip = ZenbefenMaterialChip(row.context).also { chip ->

                    TextViewCompat.setTextAppearance(
                        chip,
                        ThemeAttributes.resolveAttr(chip.context, ThemeAttrs.CHIP_TINT)
                    )

                    // A tag color, when present, drives the text, background and stroke together.
                    // A null color falls back to theme attributes for all three.
                    val color = tab.color?.toInt()
                    chip.setTextColor(
                        color?.let {
                            // Very light colors are blended 80% toward white and others 70% toward
                            // black. For example, if 0xFFFF0000 is not very light, its red channel
                            // becomes 255 × 0.3 = 76, giving 0xFF4C0000.
                            val lightColor =
                                if (ColorHelper.isVeryLightColor(it)) ColorUtils
                                    .blendARGB(it, Color.WHITE, 0.8f) else ColorUtils.blendARGB(
                                    it,
                                    Color.BLACK,
                                    0.7f
                                )
                            ColorStateList.valueOf(lightColor)
                        } ?: ThemeColors.resolveColorStateList(
                            chip,
                            ThemeAttrs.CHIP_TEXT_COLOR
                        )
                    )

                    chip.chipBackgroundColor =
                        color?.let { ColorStateList.valueOf(it) } ?: ThemeColors
                            .resolveColorStateList(
                                chip,
                                ThemeAttrs.CHIP_BACKGROUND_COLOR
                            )

                    // The stroke fallback reuses the chip text color attribute, so an uncolored
                    // chip gets a border matching its text.
                    chip.chipStrokeColor =
                        color?.let {
                            val darkColor = ColorHelper.blendWithDark(it)
                            ColorStateList.valueOf(darkColor)
                        } ?: ThemeColors.resolveColorStateList(
                            chip,
                            ThemeAttrs.CHIP_TEXT_COLOR
                        )

                    chip.setChipStrokeWidthResource(DimenIds.CHIP_STROKE_WIDTH)

                    chip.text = tab.name

                    row.addView(chip)
                }
            }
        }
    }
}
