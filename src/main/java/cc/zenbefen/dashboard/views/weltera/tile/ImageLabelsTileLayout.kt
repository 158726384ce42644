package cc.zenbefen.dashboard.views.weltera.tile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.tiles.ImageLabelsTileTemplate
import cc.zenbefen.model.core.widget.displays.image.ImageScaling
import cc.zenbefen.model.utils.widget.ButtonSwitchValueHelper
import cc.zenbefen.theme.LabelValueView
import cc.zenbefen.theme.material.ZenbefenSwitch
import cc.zenbefen.theme.material.isLightTheme
import cc.zenbefen.theme.material.isViewInNightMode
import cc.zenbefen.theme.material.setupSwitch
import app.binding3.SwitchTileBinding

class ImageLabelsTileLayout : ImageLabelsTileBase {

    private var onCheckedChangeListener: ZenbefenSwitch.OnCheckedChangeListener? = null
    /**
     * This single forwarding listener stays attached to the switch, so setOnCheckedChangeListener
     * can replace or clear the external listener without touching the switch itself.
     */
    private val switchChangeListener: ZenbefenSwitch.OnCheckedChangeListener by lazy {
        object : ZenbefenSwitch.OnCheckedChangeListener {
            override fun onCheckedChanged(
                button: ZenbefenSwitch,
                checked: Boolean,
            ) {
                // With no external listener set, the toggle goes unreported.
                onCheckedChangeListener?.onCheckedChanged(button, checked)
            }
        }
    }

    private var switchEnabled: Boolean = false

    private lateinit var binding: SwitchTileBinding
    private lateinit var labels: Array<LabelValueView>

    companion object {
        /**
         * Returns the custom image for the current theme.
         *
         * If [isDarkMode] is true, it returns the image designated for dark mode; otherwise,
         * it returns the image for light mode.
         *
         * @param template The ImageLabelsTileTemplate containing both light and dark custom images.
         * @param isDarkMode True if the current theme is dark, false otherwise.
         * @return The custom image for the current theme, or null if not set.
         */
        private fun pickCustomImage(
            template: ImageLabelsTileTemplate,
            isDarkMode: Boolean,
        ): String? {
            // Dark mode uses darkCustomImage. Either image may be null, which leaves the choice to
            // the caller's fallback.
            return if (isDarkMode) {
                template.darkCustomImage
            } else {
                template.customImage
            }
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Applies the tile-specific image to this view.
     *
     * If custom images are enabled, the dark or light custom image from the [template] is chosen
     * based on the current theme (determined by [isViewInNightMode()]); otherwise the template's
     * product image is used. When that image is not set, it falls back to the tile's icon and then
     * to the template's icon. The chosen image is set on the image view with the template's scaling.
     *
     * @param template The [ImageLabelsTileTemplate] containing custom images, product images,
     * and image scaling information.
     * @param tile The [Tile] providing a fallback icon.
     */
    private fun applyTileImage(
        template: ImageLabelsTileTemplate,
        tile: Tile,
    ) {
        // Fallback order: the theme's custom image, then the tile icon, then the template icon.
        if (template.isCustomImageOn) {
            val img =
                pickCustomImage(
                    template = template,
                    isDarkMode = isViewInNightMode(),
                ) ?: tile.iconName ?: template.iconName
            // Unset scaling defaults to FIT.
            binding.gaugeView.setImage(img, template.imageScaling ?: ImageScaling.FIT)
        } else {
            // Fallback order: the product image, then the tile icon, then the template icon.
            val img = template.productImage ?: tile.iconName ?: template.iconName
            binding.gaugeView.setImage(img, template.imageScaling ?: ImageScaling.FIT)
        }
    }

    /**
     * Sets the image for the image view based on the specified image label template.
     *
     * If custom images are enabled, the dark or light custom image from the [template] is chosen
     * based on the current theme (determined by [isViewInNightMode()]); otherwise the product image
     * is used. When that image is not set, the template's icon is used instead.
     *
     * @param template The [ImageLabelsTileTemplate] containing custom and default images.
     */
    private fun setImageUrl(template: ImageLabelsTileTemplate) {
        // There is no tile here, so the fallback goes straight to the template icon.
        if (template.isCustomImageOn) {
            val img =
                pickCustomImage(
                    template = template,
                    isDarkMode = isViewInNightMode(),
                ) ?: template.iconName
            binding.gaugeView.setImage(img, template.imageScaling ?: ImageScaling.FIT)
        } else {
            val img = template.productImage ?: template.iconName
            binding.gaugeView.setImage(img, template.imageScaling ?: ImageScaling.FIT)
        }
    }

    override fun applyStatus(status: TileView.TileStatus) {
        super.applyStatus(status)
        // While the switch is disabled, status changes never reveal it.
        if (!switchEnabled) return

        // An online lifecycle status shows the switch. Any other status, including statuses that
        // are not lifecycle statuses, makes it INVISIBLE, so it keeps its space.
        if (status is TileView.TileStatus.Lifecycle &&
            status.lifecycleStatus.isOnline
        ) {
            binding.switchButton.let { toggle ->
                if (toggle.visibility != VISIBLE) {
                    toggle.visibility = VISIBLE
                }
            }
        } else {
            binding.switchButton.let { toggle ->
                if (toggle.visibility != INVISIBLE) {
                    toggle.visibility = INVISIBLE
                }
            }
        }
    }

    override fun initTileLayout(context: Context) {
        super.initTileLayout(context)

        // Inflating with this as the parent attaches the layout's views directly to this tile.
        binding = SwitchTileBinding.inflate(LayoutInflater.from(context), this)

        titleView = binding.title
        statusView = binding.status

        labels =
            arrayOf(
                binding.label1,
                binding.label2,
            )
        binding.switchButton.setupSwitch()

        // Clicks on the tile body are reported with fromSwitch = false, which sets them apart from
        // switch toggles.
        setOnClickListener {
            notifyTileClick(false)
        }
    }

    override fun onTextSizeChanged(size: Int) {
        super.onTextSizeChanged(size)
        for (i in labels.indices) {
            labels[i].setTextSize(size.toFloat())
        }
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        // The measured height is cut at the bottom of viewOne, as placed in the last layout pass.
        // Children below viewOne fall outside the tile.
        setMeasuredDimension(width, binding.viewOne.bottom)
    }

    /**
     * Binds a static ImageLabelsTileTemplate to this view.
     *
     * This function configures the view using the provided static [template]. It sets the font size,
     * loads the image, and determines label visibility by checking whether any template label has an
     * icon or a name. It then updates the first two labels with the corresponding icon, name, and a
     * formatted preview value using the template's theme colors and data streams. Finally, it marks
     * the switch as inactive and hides it.
     *
     * @param template The static ImageLabelsTileTemplate containing configuration details
     * such as font size, image, labels, and data streams.
     */
    fun bindStaticTemplate(template: ImageLabelsTileTemplate) {
        fontSize = template.fontSize
        setImageUrl(template)

        // hasLabel is true when at least one template label has an icon or name. Labels with
        // neither then get label visibility equal to hasLabel, with no icon and empty text.
        val label = template.labels.firstOrNull { !it.icon.isNullOrEmpty() || !it.name.isNullOrEmpty() }
        val hasLabel = label != null

        for ((index, templateLabel) in template.labels.withIndex()) {
            // Only two label views exist. Template labels past index 1 are ignored.
            if (index >= labels.size) break

            val icon = templateLabel.icon
            val name = templateLabel.name
            labels[index].let { label ->
                if (icon.isNullOrEmpty() && name.isNullOrEmpty()) {
                    label.setLabelVisibility(hasLabel)
                    label.setStartIconWithTheme(null, templateLabel.themeIconColor)
                    label.setTextWithTheme("", templateLabel.themeNameColor)
                } else {
                    label.setLabelVisibility(true)
                    label.setStartIconWithTheme(templateLabel.icon, templateLabel.themeIconColor)
                    label.setTextWithTheme(templateLabel.name, templateLabel.themeNameColor)
                }

                val previewValue = 3.1415927f
                // template.dataStreams is indexed by label position, so it must have at least as
                // many entries as the labels shown. The fixed value 3.1415927 only previews the
                // stream's decimal format; with two decimals it shows as "3.14".
                val formattedValue = template.dataStreams[index].localeDecimalFormat.format(previewValue.toDouble())
                label.setFormattedValueWithTheme(
                    text = formattedValue,
                    color = templateLabel.themeValueColor,
                    dataStream = template.dataStreams[index],
                )
            }
        }

        // The static preview never shows the switch. Clearing switchEnabled keeps applyStatus from
        // revealing it.
        switchEnabled = false
        binding.switchButton.let { toggle ->
            toggle.visibility = INVISIBLE
        }
    }

    /**
     * Binds a dynamic Tile to this view using the provided ImageLabelsTileTemplate.
     *
     * This function configures the view’s appearance based on the tile state and template.
     * It performs the following steps:
     *  - Sets the view’s font size from the template.
     *  - Applies the tile-specific image.
     *  - Determines whether labels should be shown by scanning the template's labels.
     *  - For each label, if the corresponding data stream is empty, the label view is hidden.
     *    Otherwise, it configures the label with the proper icon, name, and value.
     *  - If a third data stream exists and is non-empty, it enables and configures the switch based on
     *    the stream's state and the template’s theme.
     *  - Otherwise, the switch listener is cleared and the switch is hidden.
     *
     * @param template The ImageLabelsTileTemplate containing configuration for styling and data mapping.
     * @param tile The Tile with the dynamic data streams used to populate the labels and update the switch state.
     */
    fun bindTile(
        template: ImageLabelsTileTemplate,
        tile: Tile,
    ) {
        fontSize = template.fontSize
        applyTileImage(template, tile)

        val label = template.labels.firstOrNull { !it.icon.isNullOrEmpty() || !it.name.isNullOrEmpty() }
        val hasLabel = label != null

        for ((index, templateLabel) in template.labels.withIndex()) {
            // The loop stops at the shorter of the two label views and the tile's data streams.
            // Label views past that point keep whatever an earlier bind left in them.
            if (index >= labels.size ||
                index >= tile.dataStreams.size
            ) {
                break
            }

            val dataStream = tile.dataStreams[index]
            // An empty stream hides the whole label row (GONE), so it takes no space.
            if (dataStream.isEmpty()) {
                labels[index].let { label ->
                    if (label.visibility != GONE) {
                        label.visibility = GONE
                    }
                }
            } else {
                val icon = templateLabel.icon
                val name = templateLabel.name
                labels[index].let { label ->
                    if (icon.isNullOrEmpty() && name.isNullOrEmpty()) {
                        label.setLabelVisibility(hasLabel)
                        label.setStartIconWithTheme(null, templateLabel.themeIconColor)
                        label.setTextWithTheme("", templateLabel.themeNameColor)
                    } else {
                        // Here the icon and name follow isIconNameVisible, whereas the static
                        // preview always shows them.
                        label.setLabelVisibility(templateLabel.isIconNameVisible)
                        label.setStartIconWithTheme(templateLabel.icon, templateLabel.themeIconColor)
                        label.setTextWithTheme(templateLabel.name, templateLabel.themeNameColor)
                    }

                    label.setFormattedValueWithTheme(
                        text = tile.dataStreams[index].value,
                        color = templateLabel.themeValueColor,
                        dataStream = tile.dataStreams[index],
                    )

                    if (labels[index].visibility != VISIBLE) {
                        labels[index].visibility = VISIBLE
                    }
                }
            }
        }

        // The third data stream (index 2) drives the switch. If it is missing or empty, the
        // listener is dropped, switchEnabled is cleared so applyStatus leaves the switch hidden,
        // and the method returns before touching the switch state.
        tile.dataStreams.getOrNull(2)?.takeIf { it.isNotEmpty() } ?: run {
            binding.switchButton.let { toggle ->
                toggle.clearOnCheckedChangeListener()
                switchEnabled = false
                if (toggle.visibility != INVISIBLE) {
                    toggle.visibility = INVISIBLE
                }
            }
            return
        }

        switchEnabled = true
        binding.switchButton.let { toggle ->
            toggle.isEnabled = true
            toggle.setCheckedColor(template.themeSwitchColor.getColor(isLightTheme()))

            // The listener is detached before isChecked is set, so syncing the switch to the data
            // stream is not forwarded to onCheckedChangeListener as a user toggle. It is
            // re-attached right after.
            toggle.clearOnCheckedChangeListener()
            toggle.isChecked =
                ButtonSwitchValueHelper.isStateOn(
                    tile.dataStreams[2],
                )
            toggle.setOnCheckedChangeListener(switchChangeListener)

            // status is a mutable property of the base class, so Kotlin cannot smart-cast it and
            // the explicit cast is needed. Only an online lifecycle status shows the switch.
            val isOnline =
                status is TileView.TileStatus.Lifecycle &&
                    (status as TileView.TileStatus.Lifecycle).lifecycleStatus.isOnline
            toggle.visibility = if (isOnline) VISIBLE else INVISIBLE
        }
    }

    /**
     * Binds a template with a state to this view.
     *
     * This function applies the given [template] to the UI and updates the switch state.
     * It sets the font size and image from the template, determines whether labels should be
     * shown by checking the template's labels for a non-empty icon or name, and configures
     * the labels of the non-empty data streams. The switch is enabled, updated with the new checked state,
     * the checked color is applied based on the current theme, and it is made visible.
     *
     * @param template The ImageLabelsTileTemplate containing configuration details such as font size,
     * images, labels, and data streams.
     * @param state The boolean state to be set on the switch.
     */
    fun bindTemplateWithState(
        template: ImageLabelsTileTemplate,
        state: Boolean,
    ) {
        fontSize = template.fontSize
        setImageUrl(template)

        val label = template.labels.firstOrNull { !it.icon.isNullOrEmpty() || !it.name.isNullOrEmpty() }
        val hasLabel = label != null

        for ((index, templateLabel) in template.labels.withIndex()) {
            if (index >= labels.size) break

            if (template.dataStreams[index].isEmpty()) {
                labels[index].let { label ->
                    if (label.visibility != GONE) {
                        label.visibility = GONE
                    }
                }
                continue
            }

            labels[index].let { label ->
                if (label.visibility != VISIBLE) {
                    label.visibility = VISIBLE
                }
            }

            val icon = templateLabel.icon
            val name = templateLabel.name

            labels[index].let { label ->
                if (icon.isNullOrEmpty() && name.isNullOrEmpty()) {
                    label.setLabelVisibility(hasLabel)
                    label.setStartIconWithTheme(null, templateLabel.themeIconColor)
                    label.setTextWithTheme("", templateLabel.themeNameColor)
                } else {
                    label.setLabelVisibility(templateLabel.isIconNameVisible)
                    label.setStartIconWithTheme(templateLabel.icon, templateLabel.themeIconColor)
                    label.setTextWithTheme(templateLabel.name, templateLabel.themeNameColor)
                }
                val formatter = template.dataStreams[index].localeDecimalFormat
                val formattedValue =
                    formatter
                        .format(3.1415927f.toDouble())
                label.setFormattedValueWithTheme(
                    text = formattedValue,
                    color = templateLabel.themeValueColor,
                    dataStream = template.dataStreams[index],
                )
            }
        }

        // The switch is shown whatever the status. Because switchEnabled is set, a later
        // applyStatus can still hide it when the status is not online.
        switchEnabled = true
        binding.switchButton.let { toggle ->
            toggle.isEnabled = true
            // The external listener is held back while the state is set, so this sync is not
            // reported as a user toggle.
            val externalListener = onCheckedChangeListener
            onCheckedChangeListener = null
            toggle.isChecked = state
            onCheckedChangeListener = externalListener
            toggle.setCheckedColor(template.themeSwitchColor.getColor(isLightTheme()))
            if (toggle.visibility != VISIBLE) {
                toggle.visibility = VISIBLE
            }
        }
    }

    /**
     * Sets an external listener for switch state changes.
     *
     * When the switch in this view is toggled, the provided listener will be notified.
     *
     * @param listener The listener to be notified upon switch state changes, or null to remove the listener.
     */
    fun setOnCheckedChangeListener(listener: ZenbefenSwitch.OnCheckedChangeListener?) {
        // This takes effect on the next toggle, because the switch already holds the forwarding
        // listener.
        onCheckedChangeListener = listener
    }

    /**
     * Long taps are ignored while the tile is interactive.
     */
    override fun onLongTap(event: MotionEvent) {
        if (isInteractive()) return
        super.onLongTap(event)
    }
}
