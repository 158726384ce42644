/*
 * Puts the link's first LoginResponse into the account repository, opens ProfileActivity and asks
 * a launcher built from FactoryModule to show the "tabs" slides. The dialog is found by its
 * fragment tag. Its pager must hold two pages, with the first page's title laid out below its
 * image. After moving to the second page, the first button must be visible. A second showOnce for
 * the same type on the same launcher returns false.
 */
package cc.zenbefen.profile

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.di2.FactoryModule
import app.fte.FirstTimeExperienceDialog
import app.test.AppStartup
import app.resources.ViewIds
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.constructor.ServerLink
import cc.zenbefen.profile.activity.ProfileActivity
import dc.BaseApplication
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
 * First-time slides as the screens show them through the component's launcher: a type's slides
 * open once in a dialog that pages through them, and the last slide offers the done button.
 */
@RunWith(RobolectricTestRunner::class)
class FirstTimeSlidesTest {

    private val link = ServerLink()

    @After
    fun close() {
        link.close()
    }

    @Test
    fun showsATypesSlidesOnlyOnce() {
        AppStartup.run()
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        // The login comes from responses the link already holds, not from a sign-in run by this
        // test.
        app.accountRepository.set((link.responses.first { it is LoginResponse } as LoginResponse).loginDTO)
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // The same launcher instance serves both showOnce calls below.
        val launcher = FactoryModule().let { it.provideCachedModelFactory(it.provideModelFactory()) }

        assertTrue(launcher.showOnce(activity, "tabs"))
        // Idling the main looper lets the dialog's fragment transaction run before the dialog is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle()
        // The tag is "fte_" followed by the type passed to showOnce.
        val dialog = activity.supportFragmentManager.findFragmentByTag("fte_tabs") as FirstTimeExperienceDialog
        val pager = dialog.requireView().findViewById<ViewPager2>(ViewIds.viewPager)!!
        assertEquals(2, pager.adapter!!.itemCount)
        // the first slide: its title and text under its image, and the button's word
        AppStartup.until({ "slide not laid out" }) { pager.findViewById<View>(ViewIds.titleText)?.isLaidOut == true }
        val image = pager.findViewById<View>(ViewIds.listIconView)!!
        val text = pager.findViewById<TextView>(ViewIds.titleText)!!
        // A width above zero shows the title got room in the layout, and a top at or below the
        // image's bottom places it under the image.
        assertTrue(text.width > 0 && text.top >= image.bottom && text.text.isNotEmpty())
        assertTrue(dialog.requireView().findViewById<TextView>(ViewIds.thirdButton)!!.text.isNotEmpty())

        // Passing false skips the page animation, so the change is complete once the looper is
        // idled.
        pager.setCurrentItem(1, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(ViewIds.firstButton)!!.visibility)

        assertFalse(launcher.showOnce(activity, "tabs"))
    }
}
