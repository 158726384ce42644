/*
 * Lets the user pick an animation colour set for an RGB light control. Colour sets come from a
 * string-array resource and are shown in a two-column grid; selecting one stores its colours in
 * `widget.animationColors`. When the widget loads, the adapter marks the current mode and colours
 * and scrolls to them. `returnResult` writes the first data stream's value immediately when the
 * pin check passes, logs an analytics event when enabled, then defers to the base class.
 */
package cc.zenbefen.ui.widgets.activity

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.animationmode.AnimationModeAdapter
import app.res3.ColorArrays
import cc.zenbefen.client.protocol.action.widget.WriteValueAction
import cc.zenbefen.model.core.datastream.BaseDataStream
import cc.zenbefen.model.core.widget.TargetWidget
import cc.zenbefen.model.core.widget.controllers.RgbLightControl
import cc.zenbefen.theme.header.AppBarHeader
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import ui.gallery.SpacingItemDecoration
import app.permission2.GridColumnOrientation
import app.permission2.getApp
import app.permission2.isInMultiWindow
import app.util2.toBundle
import viewids.LayoutIds
import viewids.ViewIds

class RgbLightControlActivity : BaseRgbLightControlActivity<RgbLightControl>(RgbLightControl::class.java,
    LayoutIds.rgb_light_control_activity, true
) {

    private var recyclerView: RecyclerView? = null
    private var adapter: AnimationModeAdapter? = null
    /**
     * Created in `onPostCreate`; until then the configuration callbacks skip it through the safe
     * call.
     */
    private var configurationHandler: GridColumnOrientation? = null

    private val colorListener = object : AnimationModeAdapter.OnImageSelectListener {
        override fun onImageSelected(image: IntArray) {
            widget?.animationColors = image
        }
    }

    override fun initViews() {
        super.initViews()
        recyclerView = findViewById<RecyclerView>(ViewIds.main_recycler)?.apply {
            layoutManager = GridLayoutManager(baseContext, 2)
        }
        val decoration = SpacingItemDecoration(dpToPxInt(28))
        recyclerView?.addItemDecoration(decoration)
        // Each array entry is split on ';' and every part goes through `Color.parseColor`. For
        // example, "#FF0000;#0000FF" becomes an IntArray of two colours. An unparseable part makes
        // `parseColor` throw an IllegalArgumentException.
        adapter = AnimationModeAdapter(getResources().getStringArray(ColorArrays.rgbColors)
            .map { s -> s.split(";".toRegex()).toTypedArray() }
            .map { it.map { color -> Color.parseColor(color) }.toIntArray() }
            .toTypedArray()).apply {
            setListener(colorListener)
        }
        recyclerView?.adapter = adapter
    }

    override fun onWidgetLoaded(widget: RgbLightControl) {
        super.onWidgetLoaded(widget)
        adapter?.apply {
            setColorIndex(widget.animationMode)
            selectImage(widget.animationColors)
            // Scrolling uses the `selectedIndex` computed by `selectImage` just above, so the
            // current set ends up visible.
            recyclerView?.scrollToPosition(selectedIndex)
        }
    }

    override fun returnResult() {
        val selectDataStream = widget?.getDataStream(0)
        // A null value skips both the write and analytics, but `super.returnResult()` still runs.
        selectDataStream?.value?.let {
            // Only the write depends on this check. Analytics below runs whenever the value is
            // non-null.
            if (BaseDataStream.isNotEmptyPin(selectDataStream)) {
                sendAction(
                    WriteValueAction.obtain(widget!!.targetId,
                        widget as TargetWidget,
                        selectDataStream, it
                    ).apply {
                        setImmediate(true)
                    })
            }
            widget?.analytics?.let { an ->
                an.takeIf { it.enabled }?.title?.takeIf { it.isNotEmpty() }?.let { title ->
                    val userProperties =
                        getApp().accountRepository.userProperties
                    // Without user properties the bundle carries only "value". Otherwise the
                    // properties are converted to a bundle and "value" is added, replacing any
                    // existing entry with that key.
                    if (userProperties == null) {
                        getApp().analyticsHandler
                            .trackEventWithBundle(widget?.analytics?.title!!,
                                bundleOf("value" to it)
                            )
                    } else {
                        val map = userProperties.toBundle()
                        map.putString("value", it)
                        getApp().analyticsHandler
                            .trackEventWithBundle(widget?.analytics?.title!!, map)
                    }
                }
            }
        }

        super.returnResult()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        configurationHandler?.handleConfigurationChange(lifecycle, newConfig, isInMultiWindow())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The `!!` throws if the layout has no app bar. The insets listener also receives
        // `recyclerView`, which stays null unless `initViews` has already set it.
        findViewById<AppBarHeader>(ViewIds.appbar)!!.apply {
            hideBackButton()
            setNavigationOnClickListener {
                supportFinishAfterTransition()
            }
            (this.parent as View).setAppBarInsetsListenerFlagged(this, recyclerView)
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        configurationHandler?.handleConfigurationChange(lifecycle, newConfig, isInMultiWindowMode)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Relies on `initViews` having set `recyclerView`. The column count of 2 matches the
        // `GridLayoutManager` span, and the first call applies the current configuration.
        configurationHandler = GridColumnOrientation(recyclerView!!, 2).apply {
            handleConfigurationChange(lifecycle,
                resources.configuration, isInMultiWindow()
            )
        }
    }
}
