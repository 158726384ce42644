package app.weltera;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.google.android.material.color.MaterialColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.controllers.Switch;

/**
 * A widget added to a dashboard takes its colours from the app theme: the switch is on in the
 * theme's primary colour, with its handle in the colour drawn on primary.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetThemingTest {

    @Test
    public void newSwitchTakesTheThemeColours() {
        Context context = new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), com.zenbefen.android.R.style.AppTheme);

        Switch widget = (Switch) new WidgetFactory().createWidget(WidgetType.SWITCH, context);

        assertEquals(MaterialColors.getColor(context, com.zenbefen.android.R.attr.colorPrimary, 0),
                widget.getOnBackgroundColor());
        assertEquals(MaterialColors.getColor(context, com.zenbefen.android.R.attr.colorOnPrimary, 0),
                widget.getHandleColor());
    }
}
