/*
 * Shows a tile's title, status chip and image, where the image comes from an image tile template
 * and, optionally, a tile. The template overload of setImageUrl and bindTile each pick one string
 * by priority and pass it to the string overload. That overload treats the string as empty, as a
 * theme icon name, as a local resource known to the downloader, or as a server path loaded with
 * Coil. Icons are tinted from a day or night theme attribute. Pending Coil loads are cancelled on
 * detach and whenever a non-network image replaces them.
 */
package cc.zenbefen.dashboard.views.weltera.tile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.tiles.ImageTileTemplate
import cc.zenbefen.theme.material.isNightMode
import cc.zenbefen.theme.material.isViewInNightMode
import cc.zenbefen.theme.utils.IconNameChecker
import cc.zenbefen.theme.utils.ThemeIcons
import com.google.android.material.color.MaterialColors
import app.binding3.ImageChipItemBinding
import images.ImageDownloader
import coil.dispose
import coil.imageLoader
import coil.request.ImageRequest
import app.res3.ThemeAttrs

class ImageTileLayout : ImageTileBase {
    /**
     * Must be assigned before setImageUrl reaches the server-loading branch, otherwise reading
     * this lateinit property throws.
     */
    lateinit var serverData: ServerData

    private lateinit var binding: ImageChipItemBinding

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels any Coil request still targeting the image so it does not complete into a
        // detached view.
        binding.image.dispose()
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun initTileLayout(context: Context) {
        super.initTileLayout(context)
        // Inflates into this view as parent, then hands the title, status and space views to the
        // base class fields.
        binding = ImageChipItemBinding.inflate(LayoutInflater.from(context), this)
        titleView = binding.title
        statusView = binding.status
        space = binding.space

        // The status chip and the image both get the tile alignment's horizontal bias; the params
        // are set back so the change is applied.
        val chipParams: ConstraintLayout.LayoutParams = binding.status.layoutParams as ConstraintLayout.LayoutParams
        chipParams.horizontalBias = alignment.constraintBias
        binding.status.layoutParams = chipParams

        val imageParams = binding.image.layoutParams as ConstraintLayout.LayoutParams
        imageParams.horizontalBias = alignment.constraintBias
        binding.image.layoutParams = imageParams

        setOnClickListener { notifyTileClick(false) }
    }

    /**
     * With custom images on, the theme-matching custom image wins and the template icon name is
     * the fallback; otherwise the product image wins. Unlike bindTile, this overload never
     * consults a tile's icon name.
     */
    fun setImageUrl(template: ImageTileTemplate) {
        if (template.isCustomImageOn) {
            setImageUrl(selectCustomImage(template, isViewInNightMode()) ?: template.iconName)
        } else {
            setImageUrl(template.productImage ?: template.iconName)
        }
    }

    /**
     * Example: custom images on, view in night mode, darkCustomImage null and tile.iconName set
     * gives the tile's icon name; if that is also null, the template's icon name is used.
     */
    fun bindTile(template: ImageTileTemplate, tile: Tile) {
        if (template.isCustomImageOn) {
            setImageUrl(
                selectCustomImage(template, isViewInNightMode())
                    ?: tile.iconName ?: template.iconName,
            )
        } else {
            setImageUrl(template.productImage ?: tile.iconName ?: template.iconName)
        }
    }

    fun setImageUrl(imageUrl: String?) {
        // Null or empty falls back to the default theme icon; dispose() first cancels any earlier
        // network load so it cannot later overwrite this icon.
        if (imageUrl.isNullOrEmpty()) {
            binding.image.dispose()
            binding.image.setZenbefenImage(ThemeIcons.getDefaultIcon())
            applyImageTint()
            return
        }

        if (IconNameChecker.isIconName(imageUrl)) {
            binding.image.dispose()
            val icon = ThemeIcons.IconSpec.parse(imageUrl)
            binding.image.setZenbefenImage(icon)
            applyImageTint()
            return
        }

        // From here the string is loaded as an image rather than drawn as an icon, so any color
        // filter is removed before it is shown.
        binding.image.clearColorFilter()
        val localResId = ImageDownloader.getInstance().getResId(imageUrl)
        // A result of 0 means no local resource for this name, so the server URL is built and
        // loaded with Coil; the !! throws if getServerImageUrl returns null.
        if (localResId == 0) {
            val image = binding.image
            val serverImageUrl = serverData.getServerImageUrl(imageUrl)!!
            image.context.imageLoader.enqueue(
                ImageRequest.Builder(image.context).data(serverImageUrl).target(image).build(),
            )
        } else {
            binding.image.dispose()
            binding.image.setImageResource(localResId)
        }
    }

    /**
     * Resolves the tint from the image view's theme, choosing the night or day attribute from the
     * current resources configuration.
     */
    private fun applyImageTint() {
        binding.image.setColor(
            MaterialColors.getColor(
                binding.image,
                if (resources.configuration.isNightMode()) {
                    ThemeAttrs.imageColorNight
                } else {
                    ThemeAttrs.imageColorDay
                },
            ),
        )
    }

    companion object {
        // Picks the custom image that matches the current theme.
        private fun selectCustomImage(
            template: ImageTileTemplate,
            isDarkTheme: Boolean,
        ): String? {
            return if (isDarkTheme) {
                template.darkCustomImage
            } else {
                template.customImage
            }
        }
    }
}
