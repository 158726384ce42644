/*
 * A list row that shows an image fetched by URL, a styled title, an optional label with a tinted
 * start icon, and an optional end icon. init inflates the binding and hides the label and end icon
 * until setters show them. setImageTitle chooses between an empty state and an image state, and in
 * the image state the name is both the title text and the key passed to serverData. The label icon
 * colour is kept in labelIconColor, so icons set later use it and setLabelIconColor can recolour
 * an icon already set.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.res3.ThemeAttrs
import app.ui.binding9.ItemImageUrlBinding
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.loadImage
import cc.zenbefen.theme.material.resolveThemeColor
import cc.zenbefen.theme.material.setStartIconByNameTinted
import cc.zenbefen.theme.material.setStartIconTinted
import cc.zenbefen.theme.utils.IconFontDrawable

/**
 * List item with an image loaded from the server
 */
class ZenbefenListItemImageUrlLayout : ImageUrlListItemBase {

    /**
     * Must be assigned before setImageTitle gets a non-empty name, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var serverData: ServerData

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.listItemStyle)

    private lateinit var binding: ItemImageUrlBinding

    private lateinit var titleHelper: TitleStyler
    /**
     * The tint value passed to both label icon helpers until setLabelIconColor changes it.
     */
    private var labelIconColor = 2

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = ItemImageUrlBinding.inflate(LayoutInflater.from(context), this)
        titleHelper = TitleStyler(binding.title)
        binding.label.visibility = GONE
        binding.iconEnd.visibility = GONE
    }

    fun setImageTitle(imageName: String?, titleMode: Int, titleRes: Int, emptyMode: Int) {
        if (imageName.isNullOrEmpty()) {
            binding.image.visibility = View.GONE
            titleHelper.setStyle(emptyMode)
            // -1 means no title resource, so the title is blanked instead of being loaded.
            if (titleRes == -1) {
                binding.title.text = ""
            } else {
                binding.title.setText(titleRes)
            }
        } else {
            titleHelper.setStyle(titleMode)
            binding.title.text = imageName

            // If getServerImageUrl returns null, the !! throws NullPointerException before the
            // image view is touched.
            val imageUrl = serverData.getServerImageUrl(imageName)!!
            binding.image.loadImage(imageUrl)
            binding.image.visibility = View.VISIBLE
        }
    }

    fun setLabel(@StringRes labelRes: Int) {
        binding.label.setText(labelRes)
        binding.label.visibility = View.VISIBLE
    }

    fun setLabel(label: CharSequence?) {
        // Empty or null input hides the label but leaves its old text in place.
        if (TextUtils.isEmpty(label)) {
            binding.label.visibility = View.GONE
        } else {
            binding.label.text = label
            binding.label.visibility = View.VISIBLE
        }
    }

    fun setLabelIcon(iconName: String?) {
        // Uses the current labelIconColor, so changing the colour afterwards only recolours this
        // icon if it is an IconFontDrawable.
        binding.label.setStartIconByNameTinted(iconName, labelIconColor)
    }

    fun setLabelIconResId(@DrawableRes iconResId: Int) {
        binding.label.setStartIconTinted(iconResId, labelIconColor)
    }

    fun setLabelIconColor(color: Int) {
        // Returns early when the colour is unchanged, which skips the drawable lookup.
        if (labelIconColor == color) return
        labelIconColor = color
        val compoundDrawables: Array<Drawable> = binding.label.compoundDrawablesRelative
        // Index 0 of the relative compound drawables is the start slot.
        val startDrawable: Drawable = compoundDrawables.get(0)
        // Only IconFontDrawable is recoloured, and its colour goes through resolveThemeColor;
        // other drawables keep their tint.
        if (startDrawable is IconFontDrawable) {
            startDrawable.setColor(resolveThemeColor(color))
        }
    }

    fun setEndIcon(iconName : String?) {
        if (iconName.isNullOrEmpty()) {
            binding.iconEnd.visibility = View.GONE
        } else {
            binding.iconEnd.setIcon(iconName)
            binding.iconEnd.visibility = View.VISIBLE
        }
    }

    fun setEndIconColor(color : Int) {
        binding.iconEnd.setColor(color)
    }

}
