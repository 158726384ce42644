package cc.zenbefen.constructor

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.templates.ConstructorSettings
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.constructor.viewmodel.WidgetConstructorViewModel
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.widget.Widget
import org.robolectric.android.controller.ActivityController

/** The organization's templates with their widgets, as the server has them now. */
fun ServerLink.templates() = responses.size.let { before ->
    events.onServerAction(GetWelteRaAction(true, false))
    until { responses.drop(before).any { it is WelteRaResponse && it.isWithWidgets } }
    (responses.drop(before).last { it is WelteRaResponse && it.isWithWidgets } as WelteRaResponse).objectBody!!
}

/**
 * Shows a widget's settings screen in the (not yet set up) host as the widget editor does: the
 * editor's view model, talking through this link's session, with the template's widget loaded
 * (in the day theme unless dark), and the screen in the host's content.
 */
fun ServerLink.showSettings(host: ActivityController<out AppCompatActivity>, widget: Widget, templateId: Long,
                            settings: Fragment, dark: Boolean = false): WidgetConstructorViewModel {
    val viewModel = ViewModelProvider(host.get().viewModelStore, object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = WidgetConstructorViewModel(
            SavedStateHandle(), ConstructorSettings(blueprintsSupport = true), null, null, events) as T
    })[WidgetConstructorViewModel::class.java]
    host.setup()
    viewModel.loadWidget(widget, DashBoardType.TILE, templateId = templateId, isDarkThemeEnabled = dark)
    host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, settings).commitNow()
    return viewModel
}
