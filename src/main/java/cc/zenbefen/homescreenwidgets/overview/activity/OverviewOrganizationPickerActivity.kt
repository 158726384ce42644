/*
 * Lets the user choose the organization shown by one home screen overview widget. The widget ID
 * arrives in the launch intent. Each state from the view model puts one fragment into the single
 * container: a loading bar, the organization list, a bar titled with the organization being
 * switched to, or an error view. When the state reports the switch is done, the activity builds
 * fresh widget data, redraws that widget and stores the data under its ID. An unauthenticated
 * state opens login, and its result decides whether to re-resolve the state or close.
 */
package cc.zenbefen.homescreenwidgets.overview.activity

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import app.hilt3.EmptyStateFragment
import app.navigation.AppBarFragment
import app.organization.ui.IntValueListener
import app.organization.ui.OrganizationFragment2
import app.prefs.UserPreferences
import app.resources5.ResourceIds
import app.widget2.OverviewWidgetIds
import cc.zenbefen.client.protocol.action.user.SetOrganizationAction
import app.widget2.OverviewWidgetLayouts
import cc.zenbefen.homescreenwidgets.overview.OverviewWidgetProvider
import cc.zenbefen.homescreenwidgets.overview.model.OverviewData
import cc.zenbefen.homescreenwidgets.overview.model.OverviewState
import cc.zenbefen.homescreenwidgets.overview.model.saveOverviewData
import cc.zenbefen.homescreenwidgets.overview.viewmodel.OverviewOrganizationPickerViewModel
import java.time.LocalDateTime

class OverviewOrganizationPickerActivity : OverviewPickerComponentActivity(), IntValueListener {

    companion object {

        /**
         * Creates an intent to launch this activity with app widget ID.
         */
        fun createIntent(context: Context, appWidgetId: Int): Intent {
            // The widget ID travels as EXTRA_APPWIDGET_ID, the same key appWidgetId reads back, so
            // callers must pass the ID of the widget being configured.
            return Intent(context, OverviewOrganizationPickerActivity::class.java).apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            }
        }
    }

    private val viewModel: OverviewOrganizationPickerViewModel by viewModels()

    // The organization picked in the list is switched to; the view model takes the answer (170).
    override fun onIndexSelected(idx: Int) {
        sendAction(SetOrganizationAction(idx))
    }

    /**
     * Read from the intent on each access. A missing extra yields INVALID_APPWIDGET_ID, and the
     * Changed branch then neither redraws nor saves anything.
     */
    private val appWidgetId: Int
        get() = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)

    /**
     * Registered as a field initializer, so it exists before the activity starts. The result code
     * is ignored and only the login flag decides: logged in re-runs resolveInitialState, otherwise
     * finishAffinity closes this activity and those below it in the task.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (UserPreferences.getInstance().user.isLogged) {
            viewModel.resolveInitialState()
        } else {
            finishAffinity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(OverviewWidgetLayouts.component_widget_layout)
        // Observed with this activity as lifecycle owner. Every branch that shows UI replaces the
        // fragment in widgetEmptyId, so only the screen for the latest state stays visible.
        viewModel.getState().observe(this) {
            when (it) {
                is OverviewState.Loading -> {
                    supportFragmentManager.beginTransaction()
                        .replace(
                            OverviewWidgetIds.widgetEmptyId, AppBarFragment.createWithTitleRes(
                                ResourceIds.loadingMessage
                            )
                        )
                        .commit()
                }

                is OverviewState.NotAuthenticated -> {
                    // A null intent launches nothing and leaves the state as it was.
                    val intent = intentProvider.getLoginActivityIntent(baseContext)
                    intent?.let { resultLauncher.launch(it) }
                }

                is OverviewState.Changing -> {
                    supportFragmentManager.beginTransaction()
                        .replace(
                            OverviewWidgetIds.widgetEmptyId, AppBarFragment.createWithTitle(
                                it.organization.name
                            )
                        )
                        .commit()
                }

                is OverviewState.Changed -> {
                    // With a valid ID, the widget is redrawn and then saved using the same object,
                    // so the stored copy matches what is on screen. It is stamped with the current
                    // time and has organizationChangeSupport set to true.
                    if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        val sendOverviewData = OverviewData(
                            organizationName = it.organization.name,
                            logEvents = it.events,
                            deviceOnlineCount = it.onlineDeviceCount,
                            deviceOfflineCount = it.offlineDeviceCount,
                            ts = LocalDateTime.now(),
                            organizationChangeSupport = true
                        )

                        OverviewWidgetProvider.renderWidget(
                            context = baseContext,
                            appWidgetManager = AppWidgetManager.getInstance(baseContext),
                            appWidgetId = appWidgetId,
                            overviewData = sendOverviewData
                        )

                        // Save updated device data for this widget
                        UserPreferences.getInstance().saveOverviewData(appWidgetId, sendOverviewData)
                    }
                }

                is OverviewState.Loaded -> {
                    supportFragmentManager.beginTransaction()
                        .replace(
                            OverviewWidgetIds.widgetEmptyId, OrganizationFragment2()
                        )
                        .commit()
                }

                is OverviewState.Error -> {
                    supportFragmentManager.beginTransaction()
                        .replace(
                            OverviewWidgetIds.widgetEmptyId, EmptyStateFragment.create(
                                it.errorMessage
                            )
                        )
                        .commit()
                }
            }
        }
        // Back closes the whole task through finishAffinity rather than popping fragments or
        // returning to an earlier screen.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finishAffinity()
                }
            }
        )
    }

}
