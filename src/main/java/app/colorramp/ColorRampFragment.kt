/*
 * Lets the user edit a colour ramp: an ordered set of colour stops, each with a value, plus
 * toggles for light or dark theme, solid or stepped mode and step start or end. Subclasses supply
 * the ramp LiveData, the data stream that sets the value range, the theme mode and where the
 * finished ramp is sent. The observer in onViewCreated replaces the working `ramp` and reads the
 * range, then updateOptions rebuilds the whole list. List callbacks change `ramp` in place, while
 * `helper` gives each stop position a stable list item id. Stop values are kept normalized to 0..1
 * and turned into real stream values only for display.
 */
package app.colorramp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.ItemTouchHelper
import colors.resolveColorAttr as resolve
import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.touch.ItemTouchCallback
import app.permission2.attachLayoutListener
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.decimalsFormatOf
import app.res.widgetMaxValue
import app.res.widgetMinValue
import ids.ItemIds
import app.res3.ThemeAttrs
import app.resources5.ResourceIds
import app.templates.GradientInfo
import app.templates.ThemeMode
import app.util2.NumberParser
import app.util2.toHashedHex
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.model.core.widget.displays.ColorRamp
import app.util.ZenbefenListAdapter
import cc.zenbefen.theme.material.clearInsetsListener
import cc.zenbefen.theme.material.consumeTouchEvents
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setImeBottomMargin
import cc.zenbefen.theme.material.setKeyboardAwareBackNavigation
import cc.zenbefen.theme.utils.StableIdList
import ui.binding.CollapsingRefreshListBinding

/**
 * Picked colours come back through onColorSelected, keyed by the stop index sent as the dialog
 * tag.
 */
abstract class ColorRampFragment : Fragment(), ColorPickerDialogFragment.OnColorSelectionListener {

    /**
     * Set only between onCreateView and onDestroyView; updateOptions reads it with !! when padding
     * colours, so it should only run while the view exists.
     */
    private var binding: CollapsingRefreshListBinding? = null

    /**
     * Observed in onViewCreated with the view lifecycle; null emissions are ignored.
     */
    protected abstract fun getRampLiveData(): LiveData<GradientInfo?>

    protected abstract fun getThemeMode(): ThemeMode

    protected abstract fun setThemeMode(theme: ThemeMode)

    /**
     * Source of the range bounds and decimal format; it may be null and is passed on unchanged.
     */
    protected abstract fun getDataStream(): DataStream?

    protected abstract fun applyRamp(gradient: ColorRamp)

    /**
     * Defaults hold only until the first LiveData emission overwrites them.
     */
    private var minValue = 0.0

    private var maxValue = 255.0

    /**
     * Divisor used to normalize typed values and to size a new step; the observer replaces a zero
     * range with 1.
     */
    private var valueRange = maxValue - minValue

    /**
     * Taken from !isSolidGradientOnly and passed as the second argument of the two mode toggles.
     */
    private var alphaEnabled = true
    /**
     * Remembers the last stepped mode, so switching from solid back to ramp restores it while
     * ramp.mode itself holds SOLID.
     */
    private var rampMode: ColorRamp.RampMode = ColorRamp.RampMode.STEP_START
    /**
     * Working copy changed in place by every list callback and replaced on each LiveData emission.
     */
    private var ramp = ColorRamp()

    private var minColors = 6

    /**
     * Maps stop positions to stable list item ids; resized to the colour count in updateOptions
     * and cleared in onDestroyView.
     */
    private val helper by lazy {
        StableIdList()
    }

    /**
     * Passed to each stop's number input.
     */
    private var df = DecimalsFormat.NO_FRACTION

    private var itemTouchHelper: ItemTouchHelper? = null

    /**
     * Pairs each colour with its value, using 0 when a value is missing, then sorts by value.
     * Example: colours [A, B] with values [0.5, 0.1] become [B, A] with [0.1, 0.5].
     */
    private fun buildRampFromColors() {
        val value = ramp.themeColors.mapIndexed { index, themeColor -> themeColor to (ramp.values.getOrNull(index) ?: 0f) }
            .toTypedArray()
        value.sortWith(compareBy { it.second })

        applyRamp(
            ColorRamp(
                value.map { it.first }.toTypedArray(),
                value.map { it.second }.toFloatArray(),
                ramp.mode
            )
        )
        // Pops only when an entry exists, so a fragment shown without a back stack entry stays in
        // place.
        if (parentFragmentManager.backStackEntryCount > 0) {
            parentFragmentManager.popBackStack()
        }
    }

    /**
     * Open so subclasses can choose the lower bound; by default it comes from the stream.
     */
    open fun readMinValue(stream: DataStream?): Double {
        return stream.widgetMinValue()
    }

    open fun readMaxValue(stream: DataStream?): Double {
        return stream.widgetMaxValue()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container, because the fragment returns the root
        // itself.
        val b = CollapsingRefreshListBinding.inflate(inflater, container, false)
        binding = b

        b.root.setAppBarInsetsListenerFlagged(b.appbar, b.list)

        b.root.attachLayoutListener(b.list)

        b.root.setImeBottomMargin()

        b.root.consumeTouchEvents()

        b.root.setBackgroundColor(b.root.resolve(ThemeAttrs.screenBackground))

        b.appbar.setKeyboardAwareBackNavigation(this)

        b.appbar.title = getString(ResourceIds.titleFormat, getString(ResourceIds.titleSubject))

        b.appbar.addBrandIconAction(
            ViewIds.actionApply,
            ResourceIds.actionApplyIcon,
            ResourceIds.actionApplyLabel
        )

        // The Apply action sorts the stops, delivers the ramp and leaves the screen.
        b.appbar.setOnActionClick {
            buildRampFromColors()
        }

        // Pull to refresh is turned off; only the layout's list and app bar are used.
        b.refreshLayout.setEnabled(false)

        val list = b.list
        val adapter = ZenbefenListAdapter().apply {
            // Solid sets ramp.mode to SOLID; Ramp restores the remembered rampMode instead of a
            // fixed mode.
            setOnListItemToggleChangedListener2(ViewIds.colorModeToggle, {
                val isSolid = it == ViewIds.colorModeSolid
                ramp.mode = if (isSolid) {
                    ColorRamp.RampMode.SOLID
                } else {
                    rampMode
                }
                setItemCheckedByValue(ViewIds.stepModeToggle, !isSolid)
            })
            // Writes both fields so the choice survives a later switch to solid and back.
            setOnListItemToggleChangedListener2(ViewIds.stepModeToggle, {
                val selectedRampMode =
                    if (it == ViewIds.stepModeStart) ColorRamp.RampMode.STEP_START else ColorRamp.RampMode.STEP_END
                rampMode = selectedRampMode
                ramp.mode = selectedRampMode
            })
            // The new colour comes from the palette slot equal to the current stop count, so with
            // three stops it uses paletteColor3; past slot 7 it falls back to paletteColor0.
            setOnListItemClickListener(ItemIds.addColorStep, {
                helper.removeLast()
                val colorHex = b.root.getColorRes(ramp.themeColors.size).toHashedHex()
                // The same hex is passed for both arguments of ThemeColor.
                ramp.themeColors = ramp.themeColors + ThemeColor(colorHex, colorHex)
                // The new step goes one real unit above the current highest stop (0 with no stops).
                // With a range of 255 that adds 1/255 ≈ 0.0039, so the result can go past 1.
                ramp.values = ramp.values + ((ramp.values.maxOrNull() ?: 0f) + (1f / valueRange.toFloat()))
                // Rebuilds the list so the new row and the add row show up.
                updateOptions(ramp, minValue, maxValue)
            })

            // A number typed into a colour step's input (the rows with no listener of their own).
            defaultDoubleListener = setOnItemMoveListener@{ itemId, position ->
                val index = helper.indexOfId(itemId)
                // Ids that helper does not know are ignored, leaving the ramp unchanged.
                if (index < 0) {
                    return@setOnItemMoveListener
                }

                // Typed values are stored normalized to 0..1. With min 0 and max 255, a
                // value of 51 is stored as 0.2.
                ramp.values[index] = ((position  - minValue) / valueRange).toFloat()
            }

            // Removes the stop and renumbers the rows after it. Example: with four stops, removing
            // index 1 relabels the stops now at indices 1 and 2 as 2 and 3.
            setOnListItemDismissListener { itemId ->
                val index = helper.removeId(itemId)
                ramp.remove(index)
                for (newIndex in index until ramp.themeColors.size) {
                    setItemColor(helper.getIdAt(newIndex), newIndex + 1)
                }
                // At two or fewer stops dragging is turned off, matching the rule in
                // updateOptions.
                if (ramp.themeColors.size <= 2) {
                    //disqualify items for movement
                    setItemsDraggable(false)
                }
                setItemCheckedByValue(ItemIds.addColorStep, true)
            }
            // Both indices are looked up before the ids are swapped, so they refer to the
            // positions before the move.
            setOnListItemMoveListener { fromItemId, toItemId ->
                val fromIndex = helper.indexOfId(fromItemId)
                val toIndex = helper.indexOfId(toItemId)

                helper.swapIds(fromItemId, toItemId)

                // Ids are swapped even when a lookup failed; only the ramp is left unchanged then.
                if (fromIndex < 0 || toIndex < 0) {
                    return@setOnListItemMoveListener
                }

                // Example: dropping the row at index 0 onto index 2 labels the first row 3 and the
                // other 1.
                ramp.swap(fromIndex, toIndex)

                //update the shown step numbers after exchanging the index positions
                setItemColor(fromItemId, toIndex + 1)
                setItemColor(toItemId, fromIndex + 1)
            }
            setOnListItemClickListenerFallback { itemId ->
                // icon tags are the item ids shifted by -1000
                if (itemId <= -1000) {
                    // Adding 1000 maps the icon tag back to the row id and then to the stop index.
                    val index = helper.indexOfId(itemId + 1000)
                    this@ColorRampFragment.hideFragmentSystemBars()
                    // The dialog starts from the variant of the current theme mode, or null if the
                    // index is not found.
                    val themeColor = ramp.themeColors.getOrNull(index)
                    val initColor = themeColor?.let {
                        when (getThemeMode()) {
                            ThemeMode.Dark -> it.darkColor
                            else -> it.lightColor
                        }
                    }
                    // The tag is the stop index as text, which onColorSelected parses back.
                    ColorPickerDialogFragment.newInstance(initColor)
                        .show(childFragmentManager, index.toString())
                }
            }
            setOnListItemToggleChangedListener2(ViewIds.themeToggle, {
                // Rebuilds so every row shows the colour variant of the new theme.
                setThemeMode(if (it == ViewIds.themeDark) ThemeMode.Dark else ThemeMode.Light)
                updateOptions(ramp, minValue, maxValue)
            })
        }

        list.adapter = adapter

        // Enables dragging and swiping rows through the adapter's move and dismiss listeners.
        itemTouchHelper = ItemTouchHelper(ItemTouchCallback(list.adapter as ZenbefenListAdapter, true, true)).apply {
            attachToRecyclerView(list)
        }

        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears actions, adapter listeners and the insets listener before dropping the binding.
        binding?.apply {
            appbar.clearActions()
            (list.adapter as ZenbefenListAdapter?)?.clearListeners()
            refreshLayout.clearInsetsListener()
        }
        binding = null

        // Ids are handed out afresh when the view is recreated.
        helper.clear()
        // Detaches the touch helper from the old list before dropping it.
        itemTouchHelper?.attachToRecyclerView(null)
        itemTouchHelper = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //request a new dispatch of WindowInsets
        ViewCompat.requestApplyInsets(view)

        val rampLiveData = getRampLiveData()
        // Each emission resets the range, format and working ramp, discarding unapplied edits.
        rampLiveData.observe(viewLifecycleOwner) {
            it ?: return@observe
            // The remembered stepped mode takes the incoming mode unless solid is selected; on the
            // first emission the default STEP_START ramp lets it through.
            if (ramp.mode != ColorRamp.RampMode.SOLID) {
                rampMode = it.colorRamp.mode
            }
            minColors = it.maxGradientColorCount
            alphaEnabled = !it.isSolidGradientOnly

            val stream = getDataStream()
            df = decimalsFormatOf(stream)
            minValue = readMinValue(stream)
            maxValue = readMaxValue(stream)
            valueRange = maxValue - minValue
            // Example: min and max both 10 give a range of 1 instead of 0.
            if (valueRange == 0.0) {
                valueRange = 1.0
            }
            ramp = ColorRamp(it.colorRamp.themeColors, it.colorRamp.values, it.colorRamp.mode)
            updateOptions(ramp, minValue, maxValue)
        }
    }

    /**
     * Pads the ramp to at least two colours with palette slots 0 and 1, then builds three toggles,
     * one row per stop and the add row, and replaces the adapter's items.
     */
    private fun updateOptions(ramp: ColorRamp, minValue: Double, maxValue: Double) {
        if (ramp.themeColors.isEmpty()) {
            ramp.themeColors =
                arrayOf(
                    ThemeColor(binding!!.root.resolve(ThemeAttrs.paletteColor0).toHashedHex()),
                    ThemeColor(binding!!.root.resolve(ThemeAttrs.paletteColor1).toHashedHex())
                )
        } else if (ramp.themeColors.size == 1) {
            ramp.themeColors = arrayOf(
                ramp.themeColors[0],
                ThemeColor(binding!!.root.resolve(ThemeAttrs.paletteColor1).toHashedHex())
            )
        }

        val darkTheme = getThemeMode() == ThemeMode.Dark
        val themeView = if (darkTheme) {
            ViewIds.themeDark
        } else {
            ViewIds.themeLight
        }
        // Passed to getColor to pick which colour variant each row shows.
        val addNewStep = !darkTheme
        // Returns when there is no list adapter, which happens once the view is gone.
        val adapter = binding?.list?.adapter as ZenbefenListAdapter? ?: return

        // Dragging is allowed only with more than two stops.
        val draggable = ramp.themeColors.size > 2
        adapter.setItemsDraggable(draggable)

        val builtInThemes = arrayOf<ListItem>(
            ListItem.ToggleListItem2(
                ViewIds.themeToggle,
                titleResIds = intArrayOf(ResourceIds.themeLightLabel, ResourceIds.themeDarkLabel),
                ids = intArrayOf(ViewIds.themeLight, ViewIds.themeDark),
                selectedId = themeView,
                labelResId = ResourceIds.themeTitle
            ),
            ListItem.ToggleListItem2(
                ViewIds.colorModeToggle, alphaEnabled, selectedId = if (ramp.mode == ColorRamp.RampMode.SOLID) {
                    ViewIds.colorModeSolid
                } else {
                    ViewIds.colorModeRamp
                },
                titleResIds = intArrayOf(
                    ResourceIds.colorModeSolidLabel, ResourceIds.colorModeRampLabel
                ),
                ids = intArrayOf(
                    ViewIds.colorModeSolid, ViewIds.colorModeRamp
                )
            ),
            ListItem.ToggleListItem2(
                ViewIds.stepModeToggle,
                alphaEnabled && ramp.mode != ColorRamp.RampMode.SOLID,
                selectedId = if ((if (ramp.mode == ColorRamp.RampMode.SOLID) rampMode else ramp.mode) == ColorRamp.RampMode.STEP_START) {
                    ViewIds.stepModeStart
                } else {
                    ViewIds.stepModeEnd
                },
                titleResIds = intArrayOf(
                    ResourceIds.stepModeStartLabel, ResourceIds.stepModeEndLabel
                ),
                ids = intArrayOf(
                    ViewIds.stepModeStart, ViewIds.stepModeEnd
                )
            )
        )

        // Resized before ids are read so each colour position has an id.
        helper.resize(ramp.themeColors)

        //values are stored normalized and are converted to real values here
        val range = maxValue - minValue
        // One stored value outside 0..1, such as an added step above 1, drops the min and max
        // limits from every row's input.
        val outOfIntervalValue = ramp.values.firstOrNull {
            it < 0f || it > 1f
        }

        // The position comes from the accumulator size minus the three toggles, so the first
        // colour is position 0 and is labelled 1.
        val items = ramp.themeColors.foldIndexed(builtInThemes) { _, accumulator, themeColor  ->
            val value = ramp.values.getOrNull(accumulator.size - builtInThemes.size) ?: 0f
            val itemId = helper.getIdAt(accumulator.size - builtInThemes.size)

            // Denormalizes for display: 0.2 with min 0 and max 255 shows 51, and an added step at
            // 1.0039 shows 256.
            val listItem = ListItem.IndexedNumberInputColorListItem(
                id = itemId,
                index = accumulator.size - builtInThemes.size + 1,
                value = minValue + value * range,
                decimalsFormat = df,
                color = themeColor.getColor(addNewStep),
                colorId = itemId - 1000,
                endIconResId = ResourceIds.colorStepIcon,
                min = if (outOfIntervalValue == null) minValue else null,
                max = if (outOfIntervalValue == null) maxValue else null
            )

            accumulator + listItem
        } + ListItem.TextItem(
            id = ItemIds.addColorStep,
            startIconResId = ResourceIds.addColorStepIcon,
            textResId = ResourceIds.addColorStepText
        )

        // The add row is always last, after all stops.
        adapter.updateItems(items)
    }

    override fun onColorSelected(tag: String?, color: Int) {
        // A missing or unreadable tag gives -1 and the selection is ignored.
        val index = NumberParser.parseInt(tag, -1)
        if (index < 0) {
            return
        }

        val colors = ramp.themeColors
        // Only the variant of the current theme mode changes; the other variant keeps its value.
        colors[index] = when (getThemeMode()) {
            ThemeMode.Dark -> colors[index].copy(dark = color.toHashedHex())
            else -> colors[index].copy(light = color.toHashedHex())
        }

        // Reassigned after the in-place edit so the ramp holds the changed array.
        ramp.themeColors = colors

        (binding?.list?.adapter as ZenbefenListAdapter?)?.setItemProgress(helper.getIdAt(index), color)
    }

    companion object {

        /**
         * Maps indices 0 to 7 to the matching palette attribute; any other index falls back to
         * paletteColor0.
         */
        private fun View.getColorRes(index: Int): Int {
            return when (index) {
                0 -> resolve(ThemeAttrs.paletteColor0)

                1 -> resolve(ThemeAttrs.paletteColor1)

                2 -> resolve(ThemeAttrs.paletteColor2)

                3 -> resolve(ThemeAttrs.paletteColor3)

                4 -> resolve(ThemeAttrs.paletteColor4)

                5 -> resolve(ThemeAttrs.paletteColor5)

                6 -> resolve(ThemeAttrs.paletteColor6)

                7 -> resolve(ThemeAttrs.paletteColor7)

                else -> resolve(ThemeAttrs.paletteColor0)
            }
        }
    }
}
