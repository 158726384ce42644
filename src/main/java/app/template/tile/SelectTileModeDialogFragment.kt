/*
 * Shows the tile modes as a list, with every mode when constructorSettings.oldTemplatesSupport is
 * true and only the supported set otherwise, and highlights the mode passed in through the
 * arguments. The first tap marks the mode in the adapter, logs an analytics event and reports the
 * mode to the parent fragment or, failing that, to the activity. constructorSettings is lateinit,
 * so it must be assigned before getItems runs.
 */
package app.template.tile

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.tiles.TileModeAdapter
import app.decoration.PlanItemSpacingDecoration
import app.dialogs.SearchDialog
import app.dialogs.getPrimaryAttr
import app.permission2.getAppComponent
import app.templates.ConstructorSettings
import app.util2.getSerializableFromBundle
import cc.zenbefen.model.core.widget.weltera.TileMode
import app.res3.DimenIds
import app.resources5.ResourceIds

/**
 * Dialog fragment for tile mode selection.
 */
class SelectTileModeDialogFragment : SearchDialog<TileMode, RecyclerView.ViewHolder>() {

    interface OnTileModeSelectionListener {
        fun onTileModeSelected(mode: TileMode)
    }

    companion object {
        /**
         * Stores the mode under "selection", the key getInitialSelection reads back. A null mode
         * is stored as well, so the list then opens with nothing highlighted.
         */
        fun newInstance(mode: TileMode?): SelectTileModeDialogFragment {
            return SelectTileModeDialogFragment().apply {
                arguments = bundleOf("selection" to mode)
            }
        }
    }

    /**
     * Stays null until the first pick and then blocks later picks. onDestroyView clears it so a
     * recreated view can accept a new pick.
     */
    private var selectedMode: TileMode? = null
    lateinit var constructorSettings: ConstructorSettings

    override fun getItems(): Array<TileMode> {
        return if (constructorSettings.oldTemplatesSupport) {
            TileMode.ALL
        } else {
            TileMode.SUPPORTED
        }
    }

    override fun getTitle(): String {
        return getString(ResourceIds.widget_tile_template_card_title)
    }

    override fun getInitialSelection(): TileMode? {
        return arguments?.getSerializableFromBundle("selection", TileMode::class.java)
    }

    override val isHeaderShown: Boolean get() = false

    /**
     * The adapter gets its starting highlight from the arguments, not from selectedMode.
     */
    override fun createAdapter(showSearchField: Boolean): SearchDialog.SearchDialogAdapter<TileMode> {
        return TileModeAdapter(getInitialSelection())
    }

    override fun onListReady(recyclerView: RecyclerView) {
        val spacing = resources.getDimensionPixelSize(DimenIds.plan_spacing)
        recyclerView.addItemDecoration(PlanItemSpacingDecoration(spacing))
    }

    override fun onItemSelected(position: Int, item: TileMode?) {
        // Only the first selection is handled
        if (item == null || selectedMode != null) return

        (getAdapter() as TileModeAdapter).setSelectedMode(item)
        selectedMode = item

        // The event parameter is the enum constant name in lowercase, and it is built only inside
        // the lambda handed to logEventLazy.
        val analytics = getAppComponent().analyticsHandler
        analytics.logEventLazy("bl_dev_tmpl_mode") {
            bundleOf("bl_template_mode" to item.name.lowercase())
        }

        val parent = parentFragment
        val activity = activity
        // The parent fragment takes precedence over the activity. If neither implements the
        // listener, the pick only updates the adapter and is not reported.
        when {
            parent is OnTileModeSelectionListener -> parent.onTileModeSelected(item)
            activity is OnTileModeSelectionListener -> activity.onTileModeSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, getPrimaryAttr(requireContext()))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        selectedMode = null
    }
}
