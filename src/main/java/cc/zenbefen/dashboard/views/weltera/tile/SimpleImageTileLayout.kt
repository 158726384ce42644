/*
 * Shows a tile's title, status chip and image for a generic tile template, starting out locked
 * with a centered placeholder icon. setImageUrl picks the product image or else the icon name and
 * resolves it in a fixed order. An empty value gets the default icon and an icon name gets a
 * tinted theme icon. Otherwise the image comes from a local resource when the downloader has one,
 * or from a Coil load of the server path. Pending Coil loads are cancelled on detach and whenever
 * a non-network image replaces them.
 */
package cc.zenbefen.dashboard.views.weltera.tile

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.theme.material.isNightMode
import cc.zenbefen.theme.material.setIconImageRes
import cc.zenbefen.theme.utils.IconNameChecker
import cc.zenbefen.theme.utils.ThemeIcons
import com.google.android.material.color.MaterialColors
import app.binding3.ImageChipItemBinding
import images.ImageDownloader
import coil.dispose
import coil.imageLoader
import coil.request.ImageRequest
import app.res3.DimenIds
import app.res3.ThemeAttrs
import app.resources5.ResourceIds

class SimpleImageTileLayout : BodyValueTile {
    private lateinit var binding: ImageChipItemBinding

    /**
     * Needs a value before any call falls through to the server branch of setImageUrl, otherwise
     * reading this lateinit property throws.
     */
    lateinit var serverData: ServerData

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.image.dispose()
    }

    constructor(context: Context) : super(context)

    override fun initTileLayout(context: Context) {
        super.initTileLayout(context)
        binding = ImageChipItemBinding.inflate(LayoutInflater.from(context), this)
        titleView = binding.title
        statusView = binding.status
        space = binding.space

        // The status chip and the image both take the alignment's horizontal bias; the params are
        // set back so the change is applied.
        val chipParams: ConstraintLayout.LayoutParams = binding.status.layoutParams as ConstraintLayout.LayoutParams
        chipParams.horizontalBias = alignment.constraintBias
        binding.status.layoutParams = chipParams

        val imageParams = binding.image.layoutParams as ConstraintLayout.LayoutParams
        imageParams.horizontalBias = alignment.constraintBias
        binding.image.layoutParams = imageParams

        setOnClickListener { notifyTileClick(false) }

        // Every tile starts locked and shows a centered placeholder until a caller sets a status
        // or image.
        status = TileStatus.Locked

        binding.image.scaleType = ImageView.ScaleType.CENTER
        binding.image.setIconImageRes(ResourceIds.placeholderImage, 6, DimenIds.iconSize)
    }

    /**
     * No custom-image or theme selection here: the product image comes first and the icon name
     * second.
     */
    fun setImageUrl(template: TileTemplate) {
        setImageUrl(template.productImage ?: template.iconName)
    }

    fun setImageUrl(imageUrl: String?) {
        // Null or empty shows the default theme icon; dispose() cancels any earlier network load
        // so it cannot later replace the icon.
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

        // The string is now treated as an image to load, so any color filter is removed before it
        // is shown.
        binding.image.clearColorFilter()
        val localResId = ImageDownloader.getInstance().getResId(imageUrl)
        // A result of 0 means no local resource, so the server URL is loaded with Coil; the !!
        // throws if getServerImageUrl returns null.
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
     * Reads the tint color from the image view's theme, choosing the night or day attribute from
     * the resources configuration.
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
}
