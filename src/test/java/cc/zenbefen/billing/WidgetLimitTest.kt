/*
 * Signs an account in from the link's login response, builds the widget billing controller over it
 * and checks the lock both ways. A type from its unsupported list gets dimmed and tagged on a
 * laid-out view, and launching it opens BillingActivity's limit intro with feature WIDGET_SUPPORT.
 * The first other type, NOT_SUPPORTED aside, is neither locked nor starts anything. The host is a
 * bare Activity, serving as a context for widgets and views and as the receiver of started
 * intents.
 */
package cc.zenbefen.billing

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import app.di2.AppModule
import app.di2.UserContextProviders
import app.res.ViewIds
import app.test.AppStartup
import app.weltera.WidgetFactory
import cc.zenbefen.billing.activity.BillingActivity
import cc.zenbefen.billing.implementation.WidgetBillingController
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.constructor.ServerLink
import cc.zenbefen.model.core.enums.WidgetType
import cloud.zenbefen.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The widget guard of a FREE organization answers unpaid: a widget type its plan doesn't hold is
 * locked on the canvas (dimmed and covered), and adding one routes to the billing screen's limit
 * intro; a type the plan holds stays free.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetLimitTest {

    private val link = ServerLink()

    @After
    fun close() {
        link.close()
    }

    @Test
    fun aFreePlanLocksTheWidgetsItDoesNotHold() {
        AppStartup.run()
        val app = RuntimeEnvironment.getApplication() as App
        // The repository gets the login payload before the guard is built over it; await takes the
        // LoginResponse the link delivers.
        app.accountRepository.set((link.await { it is LoginResponse } as LoginResponse).loginDTO!!)
        val guard = WidgetBillingController(UserContextProviders.provideUserContext(AppModule()), app.accountRepository)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        assertTrue(guard.isLimitActive)
        val locked = guard.notSupportedWidgets
        assertTrue(locked.isNotEmpty())
        // Picks the first enum value outside the locked set, skipping NOT_SUPPORTED; first throws
        // if every type is locked.
        val free = WidgetType.values().first { it !in locked && it != WidgetType.NOT_SUPPORTED }

        val lockedWidget = WidgetFactory().createWidget(locked.first(), host)
        // The outer frame holds one child because the assertions read alpha from child 0. It is
        // measured and laid out at 100 by 100 before the lock is applied.
        val view = FrameLayout(host).apply { addView(FrameLayout(host)) }
        val exactly = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY)
        view.measure(exactly, exactly)
        view.layout(0, 0, 100, 100)
        assertTrue(guard.updateWidgetLock(view, lockedWidget))
        // A locked view reads alpha 0.4 on its child and carries true under the widgetLocked tag.
        assertEquals(0.4f, view.getChildAt(0).alpha)
        assertEquals(true, view.getTag(ViewIds.widgetLocked))

        assertFalse(guard.isWidgetLocked(WidgetFactory().createWidget(free, host)))
        assertFalse(guard.launchBillingForWidget(host, free))
        // The free type returns false, and the host's shadow has no started intent queued.
        assertNull(shadowOf(host).nextStartedActivity)

        // The locked type returns true and leaves the billing intent queued on the host's shadow,
        // which is read next.
        assertTrue(guard.launchBillingForWidget(host, locked.first()))
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(BillingActivity::class.java.name, intent.component?.className)
        assertEquals("cc.zenbefen.billing.ACTION_INTRO_LIMIT", intent.action)
        assertEquals("WIDGET_SUPPORT", intent.getStringExtra("feature"))
    }
}
