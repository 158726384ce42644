/*
 * Hosts the placeholder fragment the editor factory gives for the widget's type, throwing
 * NullPointerException if none is returned. It also shows the view model's snack messages on its
 * view once the base setup has run.
 */
package app.widget.settings

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.permission2.observeFragmentSnackMessages
import cc.zenbefen.model.core.widget.Widget

class WidgetBindingFragment : BaseWidgetSettingsHostFragment() {

    override fun createWidgetFragment(widget: Widget): Fragment {
        return widgetEditorFactory.createPlaceholderFragment(widget.type)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.snackMessageLiveData.observeFragmentSnackMessages(this, view)
    }
}
