/*
 * Declares getTabs, which supplies the bottom navigation tabs, plus a helper that builds the four
 * default tabs.
 */
package navigation;

import app.device.model.BottomTab;

import java.util.Arrays;
import java.util.List;

public interface BottomTabsSource {

    abstract class BottomTabsDefaults {

        public static List<BottomTab> createDefaultTabs(BottomTabsSource source) {
            // The list has a fixed size: add or remove throws UnsupportedOperationException.
            return Arrays.asList(new BottomTab.BottomTabFirst(),
                    new BottomTab.BottomTabSecond(),
                    new BottomTab.BottomTabThird(),
                    new BottomTab.BottomTabFourth());
        }
    }

    List<BottomTab> getTabs();
}
