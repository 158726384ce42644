package cc.zenbefen.theme.rgb

import android.graphics.Color
import android.view.ContextThemeWrapper
import com.zenbefen.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The RGB light's colour modes as the factory builds them: a hue and a white temperature come
 * back from the colour they picked; a white-only light offers no hue and keeps its white; the
 * animation modes take colour lists.
 */
@RunWith(RobolectricTestRunner::class)
class RgbPaletteTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    @Test
    fun pickedHueAndWhiteComeBackFromTheirColour() {
        val hue = RgbPaletteFactory.createPaletteFromTheme(0, context)
        assertTrue(hue.isEnabled)
        assertEquals(Color.RED, hue.colorAtAngle(hue.angleForColor(Color.RED)))

        val white = RgbPaletteFactory.createPaletteFromTheme(1, context)
        assertTrue(white.isEnabled)
        assertEquals(0.5f, white.angleForColor(white.colorAtAngle(0.5f)), 0.05f)
        // Warm at the top of the wheel, cool at the bottom.
        assertTrue(Color.red(white.colorAtAngle(-1.5707964f)) > Color.blue(white.colorAtAngle(-1.5707964f)))
        assertTrue(Color.blue(white.colorAtAngle(1.5707964f)) > Color.red(white.colorAtAngle(1.5707964f)))
    }

    @Test
    fun whiteOnlyOffersNoHueAndAnimationsTakeColours() {
        val themed = RgbPaletteFactory.createPaletteFromTheme(2, context)
        assertFalse(themed.isEnabled)
        assertTrue(themed.isHollow)
        assertEquals(Color.WHITE, themed.colorAtAngle(1f))
        val custom = RgbPaletteFactory.createPalette(0xFFFFF4E0.toInt())
        assertEquals(0xFFFFF4E0.toInt(), custom.colorAtAngle(2f))

        for (mode in intArrayOf(3, 4)) {
            val animation = RgbPaletteFactory.createPaletteFromTheme(mode, context)
            assertTrue(animation is MultiColorRgbPalette)
            assertFalse(animation.isEnabled)
            (animation as MultiColorRgbPalette).setColors(intArrayOf(Color.RED, Color.BLUE))
        }
    }
}
