/*
 * Shows device tiles in a vertical grid and turns taps on them into datastream writes and
 * analytics text. initialize reads the column count and spacing from the theme, builds a
 * GridLayoutManager with a span lookup and installs a TileAdapter, whose callbacks arrive in the
 * private listener. Each callback changes the tile's datastream value in place, sends a
 * WriteValueAction through actionSenderProxy when the datastream is not empty and the value is
 * non-null, and may also send an analytics string. Columns and text size are recomputed on data
 * load, after a sort that reports a change, and whenever the measured width changes. One shared
 * text size store is handed to each DeviceTileLayout child as it is added, and cleared when it is
 * removed.
 */
package cc.zenbefen.dashboard.views.weltera

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import cc.zenbefen.client.protocol.action.widget.WriteValueAction
import cc.zenbefen.dashboard.views.weltera.tile.ColorBrightnessTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.SliderTile
import cc.zenbefen.dashboard.views.weltera.tile.ToggleTile
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.widget.weltera.Interaction
import cc.zenbefen.model.core.widget.weltera.SortType
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.AbstractButtonTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ColorBrightnessTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.DimmerTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.IconButtonTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.TileTemplateWithAnalytics
import cc.zenbefen.model.core.widget.weltera.tiles.IconDimmerTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ImageLabelsTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.LabelsTileTemplate
import cc.zenbefen.model.utils.widget.ButtonSwitchValueHelper
import cc.zenbefen.model.utils.widget.RangeValueHelper
import cc.zenbefen.theme.utils.NightModeManager
import app.dashboard.adapters.DashboardEventListener
import app.res3.ThemeAttrs
import app.dashboard.tiles3.TileAdapter
import app.dashboard.tiles3.TileEventListener
import app.util2.DeviceUtils
import app.util2.NumberParser

class TileRecyclerView : RecyclerView {

    /**
     * Gap between tiles in pixels, read from the theme in initialize. Half of it goes to the item
     * decoration and one and a half times it goes to the padding.
     */
    private var spacing = 0

    /**
     * Assigned in initialize before the adapter is installed, because setAdapter calls
     * setLayoutModel on it and would throw while it is still unset.
     */
    private lateinit var spanSizeLookup: TileSpanLookup

    /**
     * Last non-zero measured width. It stays 0 until the first measure, so onMeasure recomputes
     * columns only when the width actually changes.
     */
    private var lastMeasuredWidth = 0

    /**
     * The default of 2 is replaced in initialize by the theme's tileColumns value.
     */
    private var columnCount = 2

    /**
     * Shared by all tile children. refreshLayout sets its count, and updateTextSize stores a size
     * under a column count.
     */
    private val textSizeStore = TextSizeStore()

    /**
     * Lazy, so spacing is read on first use, after initialize has set it from the theme. An eager
     * initializer would run before the constructor body and capture 0.
     */
    private val tileFontSizeCalculator: TileTextMeasurer by lazy { TileTextMeasurer(context, spacing) }

    /**
     * Lazy for the same reason, so it is built with the theme's column count rather than the
     * default 2.
     */
    private val tileSpanSizeCalculator: ColumnCountCalculator by lazy { ColumnCountCalculator(columnCount) }

    /**
     * Receives every write, property and analytics event. When it is null, taps still change local
     * datastream values but nothing is sent.
     */
    var actionSenderProxy: DashboardEventListener? = null

    /**
     * Created once on first access, which happens in setAdapter during initialize, and handed to
     * the TileAdapter there.
     */
    private val listener: TileEventListener by lazy {
        object : TileEventListener {
            override fun onTileSelected(tile: Tile) {
                // Selection is only forwarded; no datastream value changes here.
                actionSenderProxy?.onPropertyUpdate(1, tile)
            }

            override fun onTileDialog(tile: Tile, isOn: Boolean, tileLayout: ToggleTile) {
                val adapter = adapter as TileAdapter
                val template = adapter.getTemplate(tile.templateId)
                val firstDataStream = tile.firstDataStream
                // Only button templates on a tile with a datastream get a write. Every other
                // template skips straight to the analytics check below.
                if (firstDataStream != null && template is AbstractButtonTileTemplate) {
                    val value = ButtonSwitchValueHelper.getStateOn(firstDataStream, isOn)
                    // When the helper cannot derive a value from the datastream itself, it is
                    // asked again with no datastream and the template's buttonHigh and buttonLow
                    // passed as doubles.
                    if (value == null) {
                        firstDataStream.value = ButtonSwitchValueHelper.getStateOn(
                            null, isOn, template.buttonHigh.toDouble(), template.buttonLow.toDouble()
                        )
                    } else {
                        firstDataStream.value = value
                    }
                    // The value is stored on the datastream first. The write is sent only for a
                    // non-empty datastream with a non-null value.
                    if (firstDataStream.isNotEmpty()
                        && firstDataStream.value != null) {
                        actionSenderProxy?.onServerAction(
                            WriteValueAction.obtain(
                                tile.deviceId,
                                1,
                                firstDataStream,
                                firstDataStream.value!!
                            )
                        )
                    }
                }

                val analytics: String?
                if (template is IconButtonTileTemplate) {
                    val analyticsSettings = template.analytics
                    if (analyticsSettings != null
                        && analyticsSettings.enabled) {
                        // In push mode only the press (isOn true) reports title, and the release
                        // reports nothing. Otherwise titleOn or titleOff is chosen by isOn. Null
                        // or empty text is never sent.
                        analytics = if (template.isPushMode) {
                            if (isOn) {
                                analyticsSettings.title
                            } else {
                                null
                            }
                        } else {
                            if (isOn) {
                                analyticsSettings.titleOn
                            } else {
                                analyticsSettings.titleOff
                            }
                        }
                        if (!analytics.isNullOrEmpty()) {
                            actionSenderProxy?.onStringUpdate(analytics)
                        }
                    }
                }
            }

            override fun onTileColorChanged(tile: Tile, isOn: Boolean, index: Int) {
                val dataStreams = tile.dataStreams

                // An index outside dataStreams sends no write: with 3 datastreams, index 3 or -1
                // is skipped, but the analytics below still runs.
                if (index >= 0 && index < dataStreams.size) {
                    // The value already stored on the datastream is sent as it is; nothing is
                    // computed here.
                    val value = dataStreams[index].value

                    if (dataStreams[index].isNotEmpty()
                        && value != null
                    ) {
                        actionSenderProxy?.onServerAction(
                            WriteValueAction.obtain(tile.deviceId, 1, dataStreams[index], value)
                        )
                    }
                }
                val adapter = adapter as TileAdapter
                val template = adapter.getTemplate(tile.templateId)
                val analytics: String?
                if (template is LabelsTileTemplate) {
                    val analyticsSettings = template.analytics
                    if (analyticsSettings != null
                        && analyticsSettings.enabled) {
                        analytics = if (isOn) {
                            analyticsSettings.titleOn
                        } else {
                            analyticsSettings.titleOff
                        }
                        if (!analytics.isNullOrEmpty()) {
                            actionSenderProxy?.onStringUpdate(analytics)
                        }
                    }
                } else if (template is ImageLabelsTileTemplate) {
                    val analyticsSettings = template.analytics
                    if (analyticsSettings != null
                        && analyticsSettings.enabled) {
                        analytics = if (isOn) {
                            analyticsSettings.titleOn
                        } else {
                            analyticsSettings.titleOff
                        }
                        if (!analytics.isNullOrEmpty()) {
                            actionSenderProxy?.onStringUpdate(analytics)
                        }
                    }
                }
            }

            override fun onTileStateChanged(tile: Tile, isOn: Boolean, tileLayout: SliderTile) {
                val adapter = adapter as TileAdapter
                val template = adapter.getTemplate(tile.templateId)
                if (template is ColorBrightnessTileTemplate) {
                    val dataStreams = tile.dataStreams
                    // Color-brightness tiles are read by position: index 1 is the on/off toggle
                    // and index 2 is the brightness. Any count other than three ignores the tap
                    // entirely.
                    if (dataStreams.size != 3) {
                        return
                    }

                    val toggleDataStream = dataStreams[1]
                    if (toggleDataStream != null) {
                        // currentActive is the state before the tap, and the opposite state is
                        // written back.
                        val currentActive = ButtonSwitchValueHelper.isStateOn(toggleDataStream, toggleDataStream.value)
                        val value = ButtonSwitchValueHelper.getStateOn(toggleDataStream, !currentActive)
                        toggleDataStream.value = value

                        if (toggleDataStream.isNotEmpty() && value != null) {
                            actionSenderProxy?.onServerAction(
                                WriteValueAction.obtain(
                                    tile.deviceId,
                                    1,
                                    toggleDataStream,
                                    value
                                )
                            )
                        }

                        var analyticsSettings = (template as? TileTemplateWithAnalytics)?.analytics
                        if (analyticsSettings != null
                            && analyticsSettings.enabled) {
                            val toastText = if (isOn) {
                                analyticsSettings.titleOn
                            } else {
                                analyticsSettings.titleOff
                            }
                            if (!toastText.isNullOrEmpty()) {
                                actionSenderProxy?.onStringUpdate(toastText)
                            }
                        }

                        // Runs when the toggle was on before this tap. A brightness that reads as
                        // its minimum is raised locally. With an IntValueType of min 0 and max
                        // 255, the value "0" becomes "255"; other types compare against 0 and
                        // become "100". No write is sent for this change.
                        if (currentActive) {
                            val brightnessDataStream = dataStreams[2]
                            if (brightnessDataStream != null) {
                                if (brightnessDataStream.valueType is IntValueType) {
                                    val type = brightnessDataStream.valueType as IntValueType
                                    if (NumberParser.parseInt(
                                            brightnessDataStream.value,
                                            type.min
                                        ) == type.min) {
                                        brightnessDataStream.value = type.max.toString()
                                    }
                                } else if (NumberParser.parseInt(
                                        brightnessDataStream.value,
                                        0
                                    ) == 0) {
                                    brightnessDataStream.value = "100"
                                }
                            }
                        }

                        // The layout is given the newly written state, not the one from before
                        // the toggle.
                        if (tileLayout is ColorBrightnessTileLayout) {
                            tileLayout.setActive(!currentActive)
                        }
                    }
                } else if (template != null) {
                    // Every other known template branches on its interaction. A null template does
                    // nothing, and the adapter is not refreshed.
                    when (template.interaction) {
                        Interaction.BUTTON -> {
                            val firstDataStream = tile.firstDataStream
                            if (firstDataStream != null) {
                                val currentActive =
                                    ButtonSwitchValueHelper.isStateOn(firstDataStream, firstDataStream.value)
                                // The opposite state is written, as a tap toggles the tile. The
                                // write is sent only when the datastream is not empty and the
                                // helper returned a value.
                                val value = ButtonSwitchValueHelper.getStateOn(firstDataStream, !currentActive)
                                firstDataStream.value = value

                                if (firstDataStream.isNotEmpty()
                                    && value != null
                                ) {
                                    actionSenderProxy?.onServerAction(
                                        WriteValueAction.obtain(
                                            tile.deviceId,
                                            1,
                                            firstDataStream,
                                            value
                                        )
                                    )
                                }
                            }

                            // In the button case, analytics applies only to
                            // IconDimmerTileTemplate. titleOn or titleOff is chosen by isOn and
                            // sent only when non-empty.
                            if (template is IconDimmerTileTemplate) {
                                val analyticsSettings = template.analytics
                                if (analyticsSettings != null
                                    && analyticsSettings.enabled) {
                                    val toastText = if (isOn) {
                                        analyticsSettings.titleOn
                                    } else {
                                        analyticsSettings.titleOff
                                    }
                                    if (!toastText.isNullOrEmpty()) {
                                        actionSenderProxy?.onStringUpdate(toastText)
                                    }
                                }
                            }
                        }
                        Interaction.STEP -> {
                            val firstDataStream = tile.firstDataStream
                            if (firstDataStream != null) {
                                // The step comes from the two dimmer template types; any other
                                // template steps by 1.
                                val step = when (template) {
                                    is DimmerTileTemplate -> {
                                        template.step
                                    }
                                    is IconDimmerTileTemplate -> {
                                        template.step
                                    }
                                    else -> {
                                        1f
                                    }
                                }
                                // The result is stored and sent under the same rule as the button
                                // case: only for a non-empty datastream and a non-null value.
                                val value = RangeValueHelper.getIncrementedValue(
                                    firstDataStream,
                                    firstDataStream.value,
                                    true,
                                    step
                                )

                                firstDataStream.value = value

                                if (firstDataStream.isNotEmpty()
                                    && value != null
                                ) {
                                    actionSenderProxy?.onServerAction(
                                        WriteValueAction.obtain(
                                            tile.deviceId,
                                            1,
                                            firstDataStream,
                                            value
                                        )
                                    )
                                }
                            }

                            if (template is IconDimmerTileTemplate) {
                                val analyticsSettings = template.analytics
                                if (analyticsSettings != null
                                    && analyticsSettings.enabled) {
                                    // The title is sent with the datastream value stored just
                                    // above, so the pair carries the stepped value. If the tile
                                    // has no datastream, the value is null.
                                    val title = analyticsSettings.title
                                    if (!title.isNullOrEmpty()) {
                                        actionSenderProxy?.onStringPairUpdate(
                                            analyticsSettings.title!!,
                                            tile.firstDataStream?.value
                                        )
                                    }
                                }
                            }
                        }
                        else -> {
                            // Other interactions send no write; the tile is forwarded as a
                            // property update instead.
                            actionSenderProxy?.onPropertyUpdate(
                                1,
                                tile
                            )
                        }
                    }

                    // The adapter rebinds the tile after every interaction branch. The
                    // color-brightness branch above updates its layout through setActive instead.
                    val adapter1 = this@TileRecyclerView.adapter as TileAdapter
                    adapter1.updateTile(tile)
                }
            }
        }
    }

    /**
     * Asks the measurer for a size for this view and column count, then stores it, truncated to
     * Int, under that column count.
     */
    private fun updateTextSize(columns: Int) {
        val fontSize = tileFontSizeCalculator.getTileWidth(this, columns)
        textSizeStore.putSize(columns, fontSize.toInt())
    }

    /**
     * Registered only while attached and only on non-tablets. The flag it receives locks or
     * unlocks the column calculator. Being lazy, it is a single instance, so removeListener gets
     * the same object that was added.
     */
    private val multiWindowChangedListener: NightModeManager.NightModeListener by lazy {
        object : NightModeManager.NightModeListener {
            override fun onNightModeChanged(isNightMode: Boolean) {
                tileSpanSizeCalculator.setLocked(isNightMode)
            }
        }
    }

    /**
     * Both constructors run the same initialize, which needs the context's theme.
     */
    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context)
    }

    private fun initialize(context: Context) {
        val typedValue = TypedValue()

        // With resolveRefs set to true, data holds the resolved integer. The same TypedValue is
        // then reused for the spacing attribute.
        context.theme.resolveAttribute(ThemeAttrs.tileColumns, typedValue, true)
        columnCount = typedValue.data

        context.theme.resolveAttribute(ThemeAttrs.tileSpacing, typedValue, true)
        // getDimension converts the theme value to pixels with the display metrics, and the result
        // is truncated to Int.
        spacing = typedValue.getDimension(resources.displayMetrics).toInt()

        // With a spacing of 16, the decoration gets 8 and the padding below is 24. With a spacing
        // of 5, integer division gives 2 and 7.
        addItemDecoration(SpacingItemDecoration(spacing / 2))

        // Must be created before the adapter is assigned, since setAdapter passes the adapter to
        // this lookup.
        spanSizeLookup = TileSpanLookup(columnCount)

        val layoutManager = GridLayoutManager(context, columnCount, GridLayoutManager.VERTICAL, false)
        layoutManager.spanSizeLookup = spanSizeLookup

        setLayoutManager(layoutManager)

        // Goes through the setAdapter override, which wires the listener and the span lookup.
        adapter = TileAdapter()

        val paddingSize = spacing * 3 / 2
        setPaddingRelative(paddingSize, paddingSize, paddingSize, paddingSize)
        // Lets tiles scroll through the padding area instead of being clipped at its edge.
        this.clipToPadding = false

        val animator = this.itemAnimator
        if (animator is SimpleItemAnimator) {
            // Turns off change animations, so rebinding a changed tile through updateTile runs no
            // change animation.
            animator.supportsChangeAnimations = false
        }
    }

    /**
     * Applies clampedColumns as the span count, records it in the text store and recomputes the
     * text size. Decorations are then invalidated so their offsets are recalculated for the new
     * span count. Every caller updates the span lookup's width first.
     */
    private fun refreshLayout() {
        val columns = tileSpanSizeCalculator.clampedColumns
        val layoutManager = layoutManager
        layoutManager as GridLayoutManager
        layoutManager.spanCount = columns

        textSizeStore.count = columns
        updateTextSize(columns)

        invalidateItemDecorations()
    }

    /**
     * The layout is refreshed only when sort reports true; otherwise columns and text size stay as
     * they are.
     */
    fun sortTiles(sortType: SortType) {
        val adapter = adapter as TileAdapter
        if (adapter.sort(sortType)) {
            spanSizeLookup.setAvailableWidth(tileSpanSizeCalculator.columns)
            refreshLayout()
        }
    }

    fun updateTile(tile: Tile) {
        val adapter = adapter as TileAdapter
        adapter.updateTile(tile)
    }

    /**
     * Unlike sortTiles, this always updates the span lookup and refreshes the layout after the new
     * data is set.
     */
    fun setData(templates: Array<TileTemplate>, tiles: Array<Tile>, sortType: SortType) {
        val adapter = adapter as TileAdapter
        adapter.setData(templates, tiles, sortType)
        spanSizeLookup.setAvailableWidth(tileSpanSizeCalculator.columns)
        refreshLayout()
    }

    /**
     * Each add path hands the shared store to DeviceTileLayout children before calling super, so
     * the tile already has the cache when it is attached.
     */
    override fun addView(child: View) {
        if (child is DeviceTileLayout) {
            child.tileFontSizeCache = textSizeStore
        }
        super.addView(child)
    }

    override fun addView(child: View, index: Int) {
        if (child is DeviceTileLayout) {
            child.tileFontSizeCache = textSizeStore
        }
        super.addView(child, index)
    }

    override fun addView(child: View, width: Int, height: Int) {
        if (child is DeviceTileLayout) {
            child.tileFontSizeCache = textSizeStore
        }
        super.addView(child, width, height)
    }

    override fun addView(child: View, params: ViewGroup.LayoutParams) {
        if (child is DeviceTileLayout) {
            child.tileFontSizeCache = textSizeStore
        }
        super.addView(child, params)
    }

    /**
     * This overload assigns the store after super.addView returns.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        if (child is DeviceTileLayout) {
            child.tileFontSizeCache = textSizeStore
        }
    }

    /**
     * The addViewInLayout paths do the same, which covers children added during a layout pass.
     */
    override fun addViewInLayout(child: View, index: Int, params: ViewGroup.LayoutParams): Boolean {
        if (child is DeviceTileLayout) {
            child.tileFontSizeCache = textSizeStore
        }
        return super.addViewInLayout(child, index, params)
    }

    override fun addViewInLayout(child: View, index: Int, params: ViewGroup.LayoutParams, preventRequestLayout: Boolean): Boolean {
        if (child is DeviceTileLayout) {
            child.tileFontSizeCache = textSizeStore
        }
        return super.addViewInLayout(child, index, params, preventRequestLayout)
    }

    /**
     * Attach and detach use the same tablet check, so each registration is paired with a removal.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!DeviceUtils.isTablet(context)) {
            NightModeManager.addListener(multiWindowChangedListener)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (!DeviceUtils.isTablet(context)) {
            NightModeManager.removeListener(multiWindowChangedListener)
        }
    }

    /**
     * super.onMeasure runs first so measuredWidth is current. A width of 0 is skipped. For
     * example, measuring 1080 twice recomputes only once, and a later width of 1920 recomputes
     * again.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val measuredWidth = this.measuredWidth
        if (measuredWidth != 0 && lastMeasuredWidth != measuredWidth) {
            lastMeasuredWidth = measuredWidth
            // The calculated columns go to the span lookup. The grid's span count itself comes
            // from clampedColumns in refreshLayout.
            val columns = tileSpanSizeCalculator.calculateColumns(this)
            spanSizeLookup.setAvailableWidth(columns)

            refreshLayout()
            updateTextSize(textSizeStore.count)
        }
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Any other adapter, including null, makes require throw an IllegalArgumentException with
        // this message.
        require(adapter is TileAdapter) { "Wrong class of adapter" }
        adapter.listener = listener
        // The listener and span lookup are wired before super.setAdapter, so the adapter is fully
        // connected when the RecyclerView starts using it.
        spanSizeLookup.setLayoutModel(adapter)
        super.setAdapter(adapter)
    }

    /**
     * The store is cleared only after removal, mirroring the add paths, so a removed tile no
     * longer holds the shared cache.
     */
    override fun removeView(view: View) {
        super.removeView(view)
        if (view is DeviceTileLayout) {
            view.tileFontSizeCache = null
        }
    }

    override fun removeViewInLayout(view: View) {
        super.removeViewInLayout(view)
        if (view is DeviceTileLayout) {
            view.tileFontSizeCache = null
        }
    }
}
