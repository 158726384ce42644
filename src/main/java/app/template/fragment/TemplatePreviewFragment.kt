/*
 * Renders a live preview of one tile for the template held in the activity-scoped view model's
 * previewTemplate. onCreateView creates a TextSizeStore and a TileTextMeasurer, and a
 * layout-change listener on the root writes the measured tile width into that store under key 2.
 * The ImageTileLayout is created on the first emission, given the same store, and added to the
 * container. Every later emission re-binds that same layout. onDestroyView removes the listener
 * and nulls the binding, layout, store and measurer.
 */
package app.template.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import cc.zenbefen.constructor.viewmodel.TileTemplateConstructorViewModel
import cc.zenbefen.dashboard.views.weltera.TextSizeStore
import cc.zenbefen.dashboard.views.weltera.TileTextMeasurer
import cc.zenbefen.dashboard.views.weltera.tile.ImageTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.TileView
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.theme.material.dpToPxInt
import ui.binding.ContainerBinding

class TemplatePreviewFragment : Fragment() {

    companion object


    private var binding: ContainerBinding? = null
    private var tileLayout: ImageTileLayout? = null
    private var fontSizeCache: TextSizeStore? = null
    private var sizeCalculator: TileTextMeasurer? = null

    private val viewModel: TileTemplateConstructorViewModel by activityViewModels()

    fun createTileLayout(context: Context): ImageTileLayout {
        return ImageTileLayout(context)
    }

    fun bindTile(tileLayout: ImageTileLayout, template: TileTemplate) {

        // Enabled, disabled and status are reset on each bind, so state from an earlier template
        // does not carry over.
        tileLayout.isEnabled = true
        tileLayout.disabled = false
        tileLayout.status = TileView.TileStatus.None
        tileLayout.setTitle(template)
        tileLayout.setImageUrl(template.iconName)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val b = ContainerBinding.inflate(inflater, container, false)
        this.binding = b

        this.fontSizeCache = TextSizeStore()
        this.sizeCalculator = TileTextMeasurer(inflater.context, 8.dpToPxInt())

        b.root.addOnLayoutChangeListener(layoutChangeListener)

        return b.root
    }

    /**
     * Lazy, so add and remove use the same listener instance. A new lambda passed on removal would
     * not match, and the listener would stay attached.
     */
    private val layoutChangeListener by lazy {
        View.OnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->

            val newWidth = sizeCalculator?.getTileWidth(view, 2) ?: return@OnLayoutChangeListener
            fontSizeCache?.putSize(2, newWidth.toInt())
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        binding?.root?.removeOnLayoutChangeListener(layoutChangeListener)
        binding = null
        // Detaches the shared store from the layout before the references are dropped.
        tileLayout?.tileFontSizeCache = null
        tileLayout = null
        fontSizeCache = null
        sizeCalculator = null
    }


    override fun onViewCreated(
        view: View, savedInstanceState:
        Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.previewTemplate.observe(viewLifecycleOwner) { tile ->
            var newTile = tileLayout
            if (newTile == null) {
                // return@observe skips this emission when the binding is gone. tileLayout stays
                // null, so the next emission tries to create the layout again.
                newTile = createTileLayout(binding?.container?.context ?: return@observe)
                // Gives the tile layout the same store that the layout-change listener fills.
                newTile.tileFontSizeCache = fontSizeCache
                tileLayout = newTile

                // The tile fills the container's width, and its height wraps its own content.
                binding?.container?.addView(
                    newTile,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                )
            }
            // Runs on every emission, including the first. The !! throws on a null template.
            bindTile(newTile, tile!!)
        }
    }
}
