/*
 * Re-applies the view model's current widget through updateWidget whenever the data streams list
 * changes; if no widget is set yet, nothing happens.
 */
package app.widget.settings

import android.os.Bundle
import android.view.View
import cc.zenbefen.model.core.widget.Widget

abstract class BaseWidgetListFragment<T : Widget> : BaseWidgetFragment2<T>() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.dataStreamsLiveData.observe(viewLifecycleOwner) {
            viewModel.widgetLiveData.value?.let { updateWidget(it) }
        }
    }
}
