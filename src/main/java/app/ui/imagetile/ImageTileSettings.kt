/*
 * Builds the settings list for an image tile and writes edits back into an ImageTileTemplate. The
 * base items come first, followed by a toggle between the default and a custom image, and then an
 * item showing the custom image URL. Picking a custom image goes through ImageEditLauncher, and
 * the chosen URL is stored in the light or dark field depending on isLight.
 */
package app.ui.imagetile

import android.os.Bundle
import app.contract.ImageEditLauncher
import app.listitem.ListItem
import app.res.ViewIds
import app.resources5.ResourceIds
import app.template.tile.IconTileFragment
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ImageTileTemplate

/**
 * Settings UI for an [ImageTileTemplate]: adds the image source toggle and the custom image item
 * on top of [IconTileFragment], and stores edits into the template.
 */
class ImageTileSettings() : IconTileFragment(TileMode.IMAGE) {

    /**
     * Each returned URL goes to customImage when isLight is set, else to darkCustomImage; this
     * lambda returns true, while the toggle handler below returns false.
     */
    private val controller: ImageEditLauncher = ImageEditLauncher { _, url ->
        setAction<ImageTileTemplate> { template ->
            if (isLight) {
                template.customImage = url
            } else {
                template.darkCustomImage = url
            }
            true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment once in onCreate, so the click listener set up later can
        // call launch.
        controller.register(this)
    }

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        adapter.setOnListItemToggleChangedListener2(ViewIds.imageSourceToggle) { toggleActiveId ->
            val customUriUsed = toggleActiveId == ViewIds.customImageOption
            adapter.setItemCheckedByValue(ViewIds.customImage, customUriUsed)

            setAction<ImageTileTemplate> {
                it.isCustomImageOn = customUriUsed
                false
            }
        }
        adapter.setOnListItemClickListener(ViewIds.customImage) {
            // modeTemplate may be null, and then no current URL is passed to the launcher.
            val template = modeTemplate as ImageTileTemplate?
            val imageUrl = if (isLight) {
                template?.customImage
            } else {
                template?.darkCustomImage
            }
            controller.launch(ResourceIds.customImageIcon, imageUrl = imageUrl)
        }
    }

    override fun buildItems(template: TileTemplate, isDarkThemeSupported: Boolean, isLightThemeSupported: Boolean): Array<ListItem> {
        return buildImageItems(template as ImageTileTemplate, isDarkThemeSupported, isLightThemeSupported)
    }

    fun buildImageItems(template: ImageTileTemplate, isDarkThemeSupported: Boolean, isLightThemeSupported: Boolean): Array<ListItem> {
        // Calls the base class directly, since calling buildItems here would come back into this
        // method.
        val baseItems = super.buildItems(template, isDarkThemeSupported, isLightThemeSupported)
        return baseItems + arrayOf(
            ListItem.ToggleListItem(
                id = ViewIds.imageSourceToggle,
                iconIds = intArrayOf(
                    ResourceIds.defaultImageOptionIcon,
                    ResourceIds.customImageOptionIcon
                ),
                ids = intArrayOf(
                    ViewIds.defaultImageOption,
                    ViewIds.customImageOption
                ),
                selectedId = if (template.isCustomImageOn) {
                    ViewIds.customImageOption
                } else {
                    ViewIds.defaultImageOption
                }
            ),
            ListItem.ImageUrlListItem(
                id = ViewIds.customImage,
                isVisible = template.isCustomImageOn,
                labelIconResId = ResourceIds.customImageIcon,
                imageUrl = if (isLightThemeSupported) {
                    // The light URL is shown when a light theme is supported, otherwise
                    // darkCustomImage is shown.
                    template.customImage
                } else {
                    template.darkCustomImage
                }
            )
        )
    }
}
