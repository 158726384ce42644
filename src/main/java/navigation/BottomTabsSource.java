package navigation;

import app.device.model.BottomTab;

import java.util.List;

import jg.o_2;

public interface BottomTabsSource {

    abstract class BottomTabsDefaults {

        /**
         * Four tabs in fixed order, first through fourth, all built with the same constructor
         * arguments.
         */
        public static List<BottomTab> createDefaultTabs(BottomTabsSource source) {
            return o_2.m(new BottomTab[]{new BottomTab.BottomTabFirst(0, null, 0, 7, null),
                    new BottomTab.BottomTabSecond(0, null, 0, 7, null),
                    new BottomTab.BottomTabThird(0, null, 0, 7, null),
                    new BottomTab.BottomTabFourth(0, null, 0, 7, null)});
        }
    }

    List<BottomTab> getTabs();
}
