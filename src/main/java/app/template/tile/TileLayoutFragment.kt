/*
 * Shows a live preview of one tile, rebuilt from the view model's preview template whenever it
 * changes. The view is inflated with a light or dark themed inflater according to the theme state.
 * A layout change listener measures the root as a two-column tile width and stores it in a
 * TextSizeStore that the tile view also uses as its font size cache. The subclass creates the tile
 * view on the first preview template of this fragment's mode; it is then cached and bound on each
 * later emission through bindTileLayout. onDestroyView releases the tile view, detaches the
 * listener and clears all view-scoped state, so a recreated view starts over.
 */
package app.template.tile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnLayoutChangeListener
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.res.ThemedInflaters.createThemedInflater
import app.templates.ThemeMode
import cc.zenbefen.constructor.viewmodel.TileTemplateConstructorViewModel
import cc.zenbefen.dashboard.views.weltera.TextSizeStore
import cc.zenbefen.dashboard.views.weltera.TileTextMeasurer
import cc.zenbefen.dashboard.views.weltera.tile.TileView
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.theme.material.dpToPxInt
import ui.binding.ContainerBinding

/**
 * Base fragment for tile template preview. Implement method to build specific tile layout
 */
abstract class TileLayoutFragment<V : TileView, T : TileTemplate>(tileMode: TileMode) : Fragment() {

    companion object {
        /**
         * Column count given to the measurer and also used as the key when the measured width is
         * stored.
         */
        private const val TEMPLATE_PREVIEW_COLS = 2
    }

    val mode: TileMode = tileMode

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null outside the view's lifetime.
     */
    private var binding: ContainerBinding? = null

    /**
     * Cached tile layout inflated within [FrameLayout]
     */
    private var tileLayout: V? = null
    /**
     * Created with the view and handed to the tile view as tileFontSizeCache, so widths stored by
     * the layout listener reach the tile.
     */
    private var fontSizeController: TextSizeStore? = null
    private var tileMeasurer: TileTextMeasurer? = null
    /**
     * Lazy so that the same listener instance is both added in onCreateView and removed in
     * onDestroyView.
     */
    private val layoutChangeListener: OnLayoutChangeListener by lazy {
        OnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            tileMeasurer?.let { measurer ->
                val tileWidth = measurer.getTileWidth(
                    v, TEMPLATE_PREVIEW_COLS
                )
                // Stores the measured width, converted to Int, under the two-column key.
                fontSizeController?.putSize(TEMPLATE_PREVIEW_COLS, tileWidth.toInt())
            }
        }
    }

    protected val viewModel: TileTemplateConstructorViewModel by activityViewModels()

    abstract fun createTileLayout(context: Context, container: FrameLayout): V


    protected fun requireTileLayout(): V {
        // Throws if called before the first matching preview template has created the tile view,
        // or after onDestroyView.
        return tileLayout!!
    }


    open fun onTileLayoutReleased(tileLayout: V) {
        // do nothing
    }

    /**
     * Returns the preview template only when its mode is the same instance as this fragment's
     * mode; otherwise the result is null.
     */
    protected val template: TileTemplate?
        get() = viewModel.previewTemplate.value.let {
            if (it != null && it.mode === mode) {
                return@let it
            }
            return@let null
        }

    open fun bindTileLayout(tileLayout: V, template: T) {
        // Resets the enabled, disabled and status flags before setting the title, so a reused tile
        // view keeps no state from an earlier binding.
        tileLayout.isEnabled = true
        tileLayout.disabled = false
        tileLayout.status = TileView.TileStatus.None
        tileLayout.setTitle(template)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val layoutInflater = when (viewModel.themeLive.value) {
            ThemeMode.Light -> {
                createThemedInflater(inflater.context, viewModel.constructorSettings, false)
            }

            ThemeMode.Dark -> {
                createThemedInflater(inflater.context, viewModel.constructorSettings, true)
            }

            else -> {
                // A null or any other theme value falls back to the inflater passed in, without
                // theming.
                inflater
            }
        }

        val binding = ContainerBinding.inflate(layoutInflater, container, false)
        this.binding = binding

        fontSizeController = TextSizeStore()
        // The measurer is built from the unthemed inflater's context.
        tileMeasurer = TileTextMeasurer(inflater.context, 8.dpToPxInt())
        binding.root.addOnLayoutChangeListener(layoutChangeListener)

        // Full width modes get 8 dp start and end padding and a width of 100 percent of the
        // parent; the top and bottom padding stay as they were.
        if (mode.isFullWidth()) {
            val layoutContainer = binding.container
            layoutContainer.setPaddingRelative(8.dpToPxInt(), layoutContainer.paddingTop,
                8.dpToPxInt(), layoutContainer.paddingBottom)
            val params = layoutContainer.layoutParams as ConstraintLayout.LayoutParams
            params.matchConstraintPercentWidth = 1.0f
            layoutContainer.layoutParams = params
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removed before binding is cleared, because binding is the only reference to the root
        // view here.
        binding?.root?.removeOnLayoutChangeListener(layoutChangeListener)
        binding = null
        // Subclasses receive the old tile view before its font size cache is unlinked and the
        // reference is dropped.
        tileLayout?.let {
            onTileLayoutReleased(it)
            it.tileFontSizeCache = null
        }
        tileLayout = null
        fontSizeController = null
        tileMeasurer = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Null templates and templates of other modes are ignored.
        viewModel.previewTemplate.observe(viewLifecycleOwner) { template ->
            if (template != null && mode === template.mode) {
                // A local copy, so a view created in this emission is bound in the same pass.
                var tileLayout = tileLayout
                if (tileLayout == null) {
                    // When binding is null, no view is created and nothing is bound for this
                    // emission.
                    binding?.let {
                        val layoutContainer = it.container
                        tileLayout = createTileLayout(layoutContainer.context,
                            layoutContainer).also { view ->
                            view.tileFontSizeCache = fontSizeController
                            this.tileLayout = view
                            layoutContainer.addView(
                                view, FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            )
                        }
                    }
                }
                tileLayout?.let {
                    // A template of this fragment's mode is of the fragment's template class.
                    @Suppress("UNCHECKED_CAST")
                    bindTileLayout(it, template as T)
                }
            }
        }
    }


}
