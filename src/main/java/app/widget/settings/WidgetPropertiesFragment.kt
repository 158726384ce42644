/*
 * Property editor that shows the display fragment for the widget's type and reports view model
 * snack messages over this fragment's own view.
 */
package app.widget.settings

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.permission2.observeFragmentSnackMessages
import cc.zenbefen.model.core.widget.Widget

class WidgetPropertiesFragment : BasePropertiesFragment() {
    override fun createWidgetFragment(widget: Widget): Fragment {
        // The !! throws when the factory returns null for this type.
        return widgetEditorFactory.createDisplayFragment(widget.type)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.snackMessageLiveData.observeFragmentSnackMessages(this, view)
    }
}
