package cc.zenbefen.billing

import android.app.Activity
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.ViewModelProvider
import app.billing.ui.BillingPlansFragment
import app.billing.ui.PlanListFragment
import app.billing3.BillingEvent
import app.billing3.PlanTier
import app.di2.AppModule
import app.di2.UserContextProviders
import app.ui.plancard.PlanCardView
import cc.zenbefen.billing.activity.BillingActivity
import cc.zenbefen.billing.implementation.DeviceLimitBilling
import cc.zenbefen.billing.viewmodel.BillingViewModel
import cc.zenbefen.constructor.ServerLink
import cc.zenbefen.theme.list.widget.ZenbefenListItemLayout
import com.google.android.material.shape.MaterialShapeDrawable
import app.test.AppStartup
import cc.zenbefen.model.core.billing.PlanType
import cloud.zenbefen.App
import cc.zenbefen.client.protocol.response.user.LoginResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The device-limit guard of a FREE organization that has as many devices as its plan allows
 * routes to the billing screen, which loads the plans above FREE with nothing bought and the
 * store's subscriptions (the Play store stand-in) and shows the limit's plan list. The plan screen
 * shows the FREE plan with its devices used up.
 */
@RunWith(RobolectricTestRunner::class)
class BillingScreenTest {

    private val link = ServerLink()

    @After
    fun close() {
        link.close()
    }

    @Test
    fun theDeviceLimitOpensTheBillingScreenUnpaid() {
        AppStartup.run()
        val app = RuntimeEnvironment.getApplication() as App
        app.accountRepository.set((link.await { it is LoginResponse } as LoginResponse).loginDTO!!)
        val guard = DeviceLimitBilling(app.accountRepository, UserContextProviders.provideUserContext(AppModule()))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        assertTrue(guard.shouldShow(host))
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(BillingActivity::class.java.name, intent.component?.className)
        assertEquals("cc.zenbefen.billing.ACTION_INTRO_LIMIT", intent.action)
        assertEquals("DEVICE_LIST", intent.getStringExtra("feature"))

        // The plans load from the organization's plan and the store's subscriptions; the limit's
        // intro lists them.
        val billing = Robolectric.buildActivity(BillingActivity::class.java, intent).setup().get()
        val viewModel = ViewModelProvider(billing)[BillingViewModel::class.java]
        link.until { !viewModel.getViewState().value.isNullOrEmpty() && viewModel.getScreenState().value is BillingEvent.AnyLimitIntro }
        assertEquals(listOf(PlanTier.PLUS, PlanTier.PRO, PlanTier.ENTERPRISE), viewModel.getViewState().value!!.map { it.type })
        assertTrue(billing.supportFragmentManager.fragments.single() is PlanListFragment)
        val profile = viewModel.getProfileState().value!!
        assertEquals(PlanType.FREE, profile.planType)
        assertFalse(profile.isPaid)
        assertEquals(null, profile.subscriptionSKU)
        assertTrue(profile.devicesLimit.isReached)

        // The plan list the screen shows for a limit draws a card for each of them.
        billing.supportFragmentManager.beginTransaction().add(android.R.id.content, PlanListFragment(), "plans").commitNow()
        var texts: List<String> = emptyList()
        link.until {
            layOut(billing)
            val cards = views(billing.supportFragmentManager.findFragmentByTag("plans")!!.requireView()).filterIsInstance<PlanCardView>()
            texts = cards.flatMap { views(it) }.filterIsInstance<TextView>().map { it.text.toString() }
            cards.size == 3
        }
        assertTrue(texts.toString(), texts.containsAll(listOf("Maker", "PRO", "Enterprise")))

        // The plan screen of a plain tap shows the FREE plan and its devices used up.
        billing.supportFragmentManager.beginTransaction().replace(android.R.id.content, BillingPlansFragment(), "plans").commitNow()
        link.until {
            layOut(billing)
            texts = views(billing.supportFragmentManager.findFragmentByTag("plans")!!.requireView())
                .filter { it is TextView && it.isShown }.map { (it as TextView).text.toString().replace('\u00a0', ' ') }
            texts.containsAll(listOf("Current plan", "Free", "2 of 2", "Upgrade"))
        }
        // The plan's and the usage rows' texts read on their card.
        for (text in listOf("Current plan", "2 of 2")) {
            val view = views(billing.window.decorView).first { it is TextView && it.text.toString().replace('\u00a0', ' ') == text } as TextView
            val card = generateSequence(view as View) { it.parent as? View }.first { it is ZenbefenListItemLayout }
            val fill = ((card.background as LayerDrawable).getDrawable(0) as MaterialShapeDrawable).fillColor!!.defaultColor
            assertTrue(text, ColorUtils.calculateContrast(view.currentTextColor, fill) >= 4.5)
        }
    }

    private fun layOut(activity: Activity) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
    }

    private fun views(view: View): List<View> =
        if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else listOf(view)
}
