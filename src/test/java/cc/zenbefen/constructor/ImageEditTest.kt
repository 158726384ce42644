/*
 * Checks that ImageEditActivity, started from the intent that ImageEditContract builds, returns
 * RESULT_OK and the input's tag and URL when its app bar action is clicked. The same contract
 * instance parses the result, so creating the intent and reading the result are tested as one
 * round trip.
 */
package cc.zenbefen.constructor

import android.app.Activity
import android.view.View
import app.contract.ImageEditContract
import app.contract.ImageEditInput
import app.res.ViewIds
import app.resources5.ResourceIds
import app.test.AppStartup
import cc.zenbefen.constructor.activity.ImageEditActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The image picker of a widget's settings, opened through the contract its launcher registers:
 * its header action returns the picked image's address with the widget's tag.
 */
@RunWith(RobolectricTestRunner::class)
class ImageEditTest {

    @Test
    fun theHeaderActionReturnsThePickedImage() {
        AppStartup.run()
        val app = RuntimeEnvironment.getApplication()
        val contract = ImageEditContract()
        val url = "https://localhost:9443/static/lamp.png"
        // The input carries tag 7, a title resource and the URL. setup() runs the activity through
        // to resumed, so its views exist before the click.
        val editor = Robolectric.buildActivity(ImageEditActivity::class.java,
            contract.createIntent(app, ImageEditInput(7, ResourceIds.defaultTitle, url))).setup()

        editor.get().findViewById<View>(ViewIds.appBarAction)!!.performClick()

        val shadow = shadowOf(editor.get())
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        // parseResult turns the result into the pair (7, url), which shows that the tag and
        // address survive the round trip unchanged.
        assertEquals(7 to url, contract.parseResult(shadow.resultCode, shadow.resultIntent))
    }
}
