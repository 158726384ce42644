/*
 * Previews a group template inside a single tile layout supplied by a subclass. Creating the view
 * inflates a container, a fresh text size store and a measurer, and a root layout listener records
 * a two-tile width in that store. When the activity-scoped view model emits a template whose mode
 * equals groupMode, the tile layout is created once, given the shared store, added to the
 * container and then bound on each matching emission. onDestroyView releases all of it, so the
 * next view starts fresh.
 */
package app.hilt.fragment3

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import cc.zenbefen.constructor.viewmodel.GroupTemplateConstructorViewModel
import cc.zenbefen.dashboard.views.weltera.TileTextMeasurer
import cc.zenbefen.dashboard.views.weltera.TextSizeStore
import cc.zenbefen.dashboard.views.weltera.group.BaseGroupLayout
import cc.zenbefen.model.core.widget.weltera.GroupMode
import cc.zenbefen.model.core.widget.weltera.GroupTemplate
import cc.zenbefen.theme.material.dpToPxInt
import ui.binding.ContainerBinding

abstract class BaseGroupTemplatePreviewFragment<L : BaseGroupLayout, T : GroupTemplate>(
    val groupMode: GroupMode,
) : Fragment() {

    private var binding: ContainerBinding? = null

    protected val viewModel: GroupTemplateConstructorViewModel by activityViewModels()

    /**
     * Runs on every matching emission; overrides that skip super lose the enabling, chip hiding
     * and title update.
     */
    open fun bindTemplate(tileLayout: L, template: T) {
        tileLayout.isEnabled = true
        tileLayout.hideChips()
        tileLayout.setTitle(template.name)
    }

    /**
     * Throws if read before the first matching template has created the layout, or after
     * onDestroyView has cleared it.
     */
    protected val tileLayout: L
        get() = tileLayoutValue!!

    private var tileLayoutValue: L? = null
    private var tileFontSizeCache: TextSizeStore? = null
    private var tileSizer: TileTextMeasurer? = null

    abstract fun createTileLayout(context: Context, container: FrameLayout): L

    /**
     * Called before the tile layout and its cache are released. Default is a no-op.
     */
    open fun onTileLayoutRemoved(layout: L) {}

    // Updates the cached size for two tiles whenever the root view's layout changes.
    private val layoutChangeListener by lazy {
        View.OnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            val cacheWidth = tileSizer?.getTileWidth(view, 2)?.toInt() ?: return@OnLayoutChangeListener
            tileFontSizeCache?.putSize(2, cacheWidth)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = ContainerBinding.inflate(inflater, container, false)
        this.binding = binding
        tileFontSizeCache = TextSizeStore()
        tileSizer = TileTextMeasurer(inflater.context, 8.dpToPxInt())
        binding.root.addOnLayoutChangeListener(layoutChangeListener)

        // Full-width modes stretch the container to 100% of its constraint width; other modes keep
        // the percentage from the inflated layout.
        if (groupMode.isFullWidth) {
            val params = binding.container.layoutParams as ConstraintLayout.LayoutParams
            params.matchConstraintPercentWidth = FULL_WIDTH
            binding.container.layoutParams = params
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.root?.removeOnLayoutChangeListener(layoutChangeListener)
        binding = null
        tileLayoutValue?.let {
            onTileLayoutRemoved(it)
            // Detaching the store keeps the released layout from holding on to this view's cache.
            it.tileFontSizeCache = null
        }
        tileLayoutValue = null
        tileFontSizeCache = null
        tileSizer = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.templateStatus.observe(viewLifecycleOwner) { template ->
            if (groupMode == template.mode) {
                // Only one layout is created per view, so later emissions rebind it instead of
                // adding more children.
                if (tileLayoutValue == null) {
                    binding?.let {
                        // Nothing is created when binding is null.
                        val t = createTileLayout(it.container.context, it.container)
                        t.tileFontSizeCache = tileFontSizeCache
                        tileLayoutValue = t
                        it.container.addView(
                            t,
                            FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                            ),
                        )
                    }
                }
                tileLayoutValue?.let {
                    // Only the mode match is relied upon to make the unchecked cast to T hold.
                    @Suppress("UNCHECKED_CAST")
                    bindTemplate(it, template as T)
                }
            }
        }
    }

    companion object {
        private const val FULL_WIDTH = 1.0f
    }
}
