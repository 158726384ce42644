/*
 * Hosts the editor screen for one stream of a super graph, pairing SuperGraphSettingsFragment with
 * a GraphDataFragment preview for the same index. Leaving the screen asks the view model to
 * refresh the widget, except after the stream has been deleted.
 */
package app.graph

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.google.android.material.color.MaterialColors
import app.permission2.navigateBack
import app.res3.ThemeAttrs
import app.widget.settings.WidgetEditorFragment
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.supergraph.SuperGraph
import cc.zenbefen.theme.material.consumeTouchEvents

class GraphStreamFragment : WidgetEditorFragment() {

    private var autoRefresh = true

    private val index: Int? get() = arguments?.getInt("index")

    override fun createWidgetFragment(widget: Widget): Fragment {
        // A missing argument falls back to the first stream.
        return SuperGraphSettingsFragment.newInstance(index ?: 0)
    }

    override fun createEditorFragment(widget: Widget): Fragment {
        return GraphDataFragment.newInstance(index ?: 0)
    }

    override fun onPause() {
        super.onPause()
        // autoRefresh is cleared only by onDeleteRequested, so leaving without deleting triggers a
        // refresh.
        if (autoRefresh) {
            viewModel.refreshWidget()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.consumeTouchEvents()
        view.setBackgroundColor(MaterialColors.getColor(view, ThemeAttrs.mainBackgroundColor))
    }

    override fun onDeleteRequested() {
        //prevent the refresh in onPause
        autoRefresh = false
        viewModel.applyWidgetChange { widget ->
            val graph = widget as SuperGraph
            val index = index
            // Removes the stream only when the index is below the list size; the change block
            // returns true either way.
            if (index != null && index < graph.dataStreams.size) {
                graph.dataStreams.removeAt(index)
            }

            return@applyWidgetChange true
        }

        // Leaving the screen runs onPause, which now skips the refresh.
        navigateBack()
    }

    companion object {
        fun newInstance(index: Int): GraphStreamFragment {
            val fragment = GraphStreamFragment()
            fragment.arguments = bundleOf("index" to index)
            return fragment
        }
    }
}
