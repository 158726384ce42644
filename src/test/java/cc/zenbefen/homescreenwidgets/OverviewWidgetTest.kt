package cc.zenbefen.homescreenwidgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.widget.TextView
import app.test.AppStartup
import cc.zenbefen.homescreenwidgets.overview.OverviewWidgetProvider
import cc.zenbefen.homescreenwidgets.overview.activity.OverviewOrganizationPickerActivity
import cc.zenbefen.homescreenwidgets.overview.model.OverviewData
import cc.zenbefen.shell.activity.MainActivity
import com.zenbefen.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDateTime

/**
 * The home-screen overview widget: signed out, it asks to sign in and a tap opens the app; with an
 * organization's data whose organization can be changed, a tap on the name opens the picker for
 * that widget.
 */
@RunWith(RobolectricTestRunner::class)
class OverviewWidgetTest {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)

    private fun placeWidget(id: Int) {
        shadowOf(manager).addBoundWidget(id, AppWidgetProviderInfo().apply {
            provider = ComponentName(app, OverviewWidgetProvider::class.java)
        })
    }

    @Test
    fun signedOutWidgetOpensTheApp() {
        AppStartup.run()
        placeWidget(7)

        // The launcher's update broadcast, as the home screen sends it
        OverviewWidgetProvider().onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(7)))

        val signIn = shadowOf(manager).getViewFor(7).findViewById<TextView>(R.id.overview_widget_sign_in)!!
        assertEquals(app.getString(R.string.overview_widget_sign_in), signIn.text.toString())
        signIn.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun organizationNameOpensThePickerForThatWidget() {
        AppStartup.run()
        placeWidget(9)

        OverviewWidgetProvider.renderWidget(app, manager, 9, OverviewData("Greenhouse", 3, 1, arrayListOf(),
            LocalDateTime.now(), organizationChangeSupport = true))

        val name = shadowOf(manager).getViewFor(9).findViewById<TextView>(R.id.overview_widget_organization)!!
        assertEquals("Greenhouse", name.text.toString())
        name.performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(OverviewOrganizationPickerActivity::class.java.name, started.component?.className)
        assertEquals(9, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
    }
}
