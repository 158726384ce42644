/*
 * Renders a dashboard tile that shows up to three value labels and an optional switch. The label
 * and switch state comes from one of three entry points: setTemplate for a plain template preview,
 * setTemplateWithTile for live tile values, and setTemplateSwitchState for a template with a given
 * switch state. The switchActive flag records whether the current content uses the switch.
 * applyStatus reads that flag later to show or hide the switch as the lifecycle status changes.
 * Checked-state events from the switch reach the outside through one lazily created forwarder,
 * which reads checkedChangeListener at the moment of each event.
 */
package cc.zenbefen.dashboard.views.weltera.tile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.tiles.LabelsTileTemplate
import cc.zenbefen.model.utils.widget.ButtonSwitchValueHelper
import cc.zenbefen.theme.LabelValueView
import cc.zenbefen.theme.material.ZenbefenSwitch
import cc.zenbefen.theme.material.setupSwitch
import cc.zenbefen.theme.material.isLightTheme
import app.binding3.SwitchLabelsBinding

class LabelsTileLayout : LabelsTileBase {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private lateinit var binding: SwitchLabelsBinding

    /**
     * Holds label1 to label3 in order, so each template or datastream index 0..2 maps to the label
     * at the same position.
     */
    private lateinit var labels: Array<LabelValueView>

    /**
     * Tells applyStatus whether the current content uses the switch; when it is false, status
     * changes leave the switch as it is.
     */
    private var switchActive = false

    /**
     * The forwarder is one stable instance, so it can be detached and attached again around
     * programmatic isChecked changes.
     */
    private val switchChangeListener: ZenbefenSwitch.OnCheckedChangeListener by lazy { CheckedChangeForwarder(this) }

    private var checkedChangeListener: ZenbefenSwitch.OnCheckedChangeListener? = null

    /**
     * Shows the switch only for an online Lifecycle status. Any other status makes it INVISIBLE,
     * which keeps its layout space, whereas setTemplateWithTile uses GONE for the offline case.
     */
    override fun applyStatus(status: TileView.TileStatus) {
        super.applyStatus(status)

        if (!switchActive) {
            return
        }

        if (status is TileView.TileStatus.Lifecycle && status.lifecycleStatus.isOnline) {
            if (binding.switchButton.visibility != VISIBLE) {
                binding.switchButton.visibility = VISIBLE
            }
        } else {
            if (binding.switchButton.visibility != INVISIBLE) {
                binding.switchButton.visibility = INVISIBLE
            }
        }
    }

    /**
     * Preview without tile data: every label shows a formatted sample number, and the switch is
     * hidden with switchActive cleared, so a later applyStatus cannot bring it back.
     */
    fun setTemplate(template: LabelsTileTemplate) {
        fontSize = template.fontSize

        // When at least one label has an icon or name, labels that have neither receive true for
        // setLabelVisibility. For example, if label 0 is named and label 1 is blank, label 1 still
        // gets true.
        val hasLabel = template.labels.any {
            !it.icon.isNullOrEmpty() || !it.name.isNullOrEmpty()
        }

        template.labels.forEachIndexed { index, s ->
            if (index in 0..2) {
                // Indexes template.dataStreams without a bounds check, so the template needs a
                // datastream for each label index up to 2.
                if (template.dataStreams[index].isEmpty) {
                    if (labels[index].visibility != GONE) {
                        labels[index].visibility = GONE
                    }
                } else {
                    if (s.icon.isNullOrEmpty() && s.name.isNullOrEmpty()) {
                        labels[index].setLabelVisibility(hasLabel)
                        labels[index].setStartIconWithTheme(null, s.themeIconColor)
                        labels[index].setTextWithTheme("", s.themeNameColor)
                    } else {
                        labels[index].setLabelVisibility(s.isIconNameVisible())
                        labels[index].setStartIconWithTheme(s.icon, s.themeIconColor)
                        labels[index].setTextWithTheme(s.name, s.themeNameColor)
                    }
                    // sample value to preview the datastream's number format
                    labels[index].setFormattedValueWithTheme(
                        template.dataStreams[index].localeDecimalFormat.format(Math.PI.toFloat().toDouble()),
                        s.themeValueColor,
                        template.dataStreams[index]
                    )
                    if (labels[index].visibility != VISIBLE) {
                        labels[index].visibility = VISIBLE
                    }
                }
            }
        }

        switchActive = false
        if (binding.switchButton.visibility != GONE) {
            binding.switchButton.visibility = GONE
        }
    }

    /**
     * Live variant: label values come from the tile's datastreams rather than a sample, and the
     * fourth tile datastream decides whether the switch is wired.
     */
    fun setTemplateWithTile(template: LabelsTileTemplate, tile: Tile) {
        fontSize = template.fontSize

        val hasLabel = template.labels.any {
            !it.icon.isNullOrEmpty() || !it.name.isNullOrEmpty()
        }

        template.labels.forEachIndexed { index, s ->
            if (index in 0..2 && index < tile.dataStreams.size) {
                if (tile.dataStreams[index].isEmpty) {
                    if (labels[index].visibility != GONE) {
                        labels[index].visibility = GONE
                    }
                } else {
                    if (s.icon.isNullOrEmpty() && s.name.isNullOrEmpty()) {
                        labels[index].setLabelVisibility(hasLabel)
                        labels[index].setStartIconWithTheme(null, s.themeIconColor)
                        labels[index].setTextWithTheme("", s.themeNameColor)
                    } else {
                        labels[index].setLabelVisibility(s.isIconNameVisible())
                        labels[index].setStartIconWithTheme(s.icon, s.themeIconColor)
                        labels[index].setTextWithTheme(s.name, s.themeNameColor)
                    }
                    labels[index].setFormattedValueWithTheme(
                        tile.dataStreams[index].value, s.themeValueColor, tile.dataStreams[index])

                    if (labels[index].visibility != VISIBLE) {
                        labels[index].visibility = VISIBLE
                    }
                }
            }
        }

        // Slots left unfilled are hidden so that a recycled view shows nothing from its last tile.
        for (index in minOf(template.labels.size, tile.dataStreams.size) until labels.size) {
            labels[index].visibility = GONE
        }

        // the fourth datastream drives the switch
        val switchDataStream = tile.dataStreams.getOrNull(3)

        if (switchDataStream != null && switchDataStream.isNotEmpty) {
            switchActive = true
            binding.switchButton.isEnabled = true
            binding.switchButton.setCheckedColor(template.themeSwitchColor.getColor(isLightTheme()))
            // Detaching first keeps the isChecked assignment below from firing the forwarder and
            // reporting a change the user never made.
            binding.switchButton.clearOnCheckedChangeListener()
            binding.switchButton.isChecked = ButtonSwitchValueHelper.isStateOn(tile.dataStreams[3])
            binding.switchButton.setOnCheckedChangeListener(switchChangeListener)

            // Uses the tile's current status so the switch matches connectivity right away,
            // without waiting for the next applyStatus call.
            val isActive = status.let { it is TileView.TileStatus.Lifecycle && it.lifecycleStatus.isOnline }

            binding.switchButton.visibility = when {
                isActive -> VISIBLE
                else -> GONE
            }
        } else {
            switchActive = false
            // Detaching here stops a recycled view from forwarding toggles for a tile that no
            // longer has a switch.
            binding.switchButton.clearOnCheckedChangeListener()
            if (binding.switchButton.visibility != GONE) {
                binding.switchButton.visibility = GONE
            }
        }
    }

    /**
     * A null state shows a disabled, checked switch when the fourth template datastream is set. A
     * non-null state shows an enabled switch with that value whenever a fourth datastream exists,
     * without checking whether it is empty. The listener is not changed here.
     */
    fun setTemplateSwitchState(template: LabelsTileTemplate, state: Boolean?) {
        fontSize = template.fontSize

        val hasLabel = template.labels.any {
            !it.icon.isNullOrEmpty() || !it.name.isNullOrEmpty()
        }

        template.labels.forEachIndexed { index, s ->
            if (index in 0..2) {
                if (template.dataStreams[index].isEmpty) {
                    if (labels[index].visibility != GONE) {
                        labels[index].visibility = GONE
                    }
                } else {
                    if (s.icon.isNullOrEmpty() && s.name.isNullOrEmpty()) {
                        labels[index].setLabelVisibility(hasLabel)
                        labels[index].setStartIconWithTheme(null, s.themeIconColor)
                        labels[index].setTextWithTheme("", s.themeNameColor)
                    } else {
                        labels[index].setLabelVisibility(s.isIconNameVisible())
                        labels[index].setStartIconWithTheme(s.icon, s.themeIconColor)
                        labels[index].setTextWithTheme(s.name, s.themeNameColor)
                    }

                    // sample value to preview the datastream's number format
                    labels[index].setFormattedValueWithTheme(
                        template.dataStreams[index].localeDecimalFormat.format(Math.PI.toFloat().toDouble()),
                        s.themeValueColor,
                        template.dataStreams[index]
                    )
                    if (labels[index].visibility != VISIBLE) {
                        labels[index].visibility = VISIBLE
                    }
                }
            }
        }

        // A template with three or fewer datastreams has no switch source, so the switch is
        // hidden.
        if (template.dataStreams.size > 3) {
            val switchDataStream = template.dataStreams[3]

            when {
                state == null -> {
                    if (switchDataStream.isNotEmpty) {
                        switchActive = true
                        binding.switchButton.isEnabled = false
                        binding.switchButton.isChecked = true
                        binding.switchButton.setCheckedColor(template.themeSwitchColor.getColor(isLightTheme()))
                        if (binding.switchButton.visibility != VISIBLE) {
                            binding.switchButton.visibility = VISIBLE
                        }
                    } else {
                        switchActive = false
                        if (binding.switchButton.visibility != GONE) {
                            binding.switchButton.visibility = GONE
                        }
                    }
                }
                else -> {
                    switchActive = true
                    binding.switchButton.isEnabled = true
                    binding.switchButton.isChecked = state
                    binding.switchButton.setCheckedColor(template.themeSwitchColor.getColor(isLightTheme()))
                    if (binding.switchButton.visibility != VISIBLE) {
                        binding.switchButton.visibility = VISIBLE
                    }
                }
            }
        } else {
            switchActive = false
            if (binding.switchButton.visibility != GONE) {
                binding.switchButton.visibility = GONE
            }
        }
    }

    override fun initTileLayout(context: Context) {
        super.initTileLayout(context)

        // Inflating with this view as the root attaches the layout directly. binding and labels
        // are lateinit, so they must be set here before any setter or onTextSizeChanged touches
        // them.
        binding = SwitchLabelsBinding.inflate(LayoutInflater.from(context), this)

        titleView = binding.title
        statusView = binding.status

        labels = arrayOf(
            binding.label1,
            binding.label2,
            binding.label3
        )

        binding.switchButton.setupSwitch()

        // A tap anywhere on the tile reports a click with false as its argument.
        setOnClickListener { notifyTileClick(false) }
    }

    /**
     * Applies the new size to all three labels after the base class handles its own views.
     */
    override fun onTextSizeChanged(textSize: Int) {
        super.onTextSizeChanged(textSize)
        for (label in labels.indices) {
            labels[label].setTextSize(textSize.toFloat())
        }
    }

    /**
     * Stores the listener only. The forwarder looks it up at each event, so it can be replaced or
     * cleared with null at any time without re-wiring the switch.
     */
    fun setOnCheckedChangeListener(onCheckedChangeListener: ZenbefenSwitch.OnCheckedChangeListener?) {
        this.checkedChangeListener = onCheckedChangeListener
    }

    override fun onLongTap(ev: MotionEvent) {
        // While isInteractive() is true, long taps are consumed here and never reach the base
        // class handling.
        if (isInteractive()) return
        super.onLongTap(ev)
    }

    /**
     * Keeps a reference to the layout instead of a fixed listener, so whatever
     * checkedChangeListener holds at event time receives the switch and its new checked state.
     */
    private class CheckedChangeForwarder(val layout: LabelsTileLayout) : ZenbefenSwitch.OnCheckedChangeListener {
        override fun onCheckedChanged(switchButton: ZenbefenSwitch, isChecked: Boolean) {
            layout.checkedChangeListener?.onCheckedChanged(switchButton, isChecked)
        }
    }
}
