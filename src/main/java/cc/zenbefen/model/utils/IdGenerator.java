/*
 * Produces random integer ids for widgets, actions, groups and templates. Widget and action ids
 * fall between 0 and 99999, and group ids between 100000 and 199999. The widget and action methods
 * draw again, through a recursive call, until the value avoids the given collisions, while the
 * group and template methods return the first draw unchecked.
 */
package cc.zenbefen.model.utils;

import cc.zenbefen.model.core.automation.action.BaseAutomationAction;
import cc.zenbefen.model.core.widget.weltera.WelteRa;

import java.util.ArrayList;
import java.util.Random;

import org.apache.commons.lang3.ArrayUtils;

public final class IdGenerator {

    private static final Random RANDOM = new Random();

    public static int generateNextWidgetId(WelteRa tiles) {
        int id = generateWidgetId();
        // Retries while the container already holds a widget with this id; each retry is one more
        // nested call.
        if (tiles.getWidget(id) == null) {
            return id;
        }

        return generateNextWidgetId(tiles);
    }

    public static int generateNextWidgetId(WelteRa tiles, int[] nopeIds) {
        int id = generateWidgetId();

        // Rejects reserved ids and the container's own id as well as the ids of existing widgets.
        // The length check skips the array search when nothing is reserved.
        if (nopeIds.length > 0 && ArrayUtils.contains(nopeIds, id)) {
            return generateNextWidgetId(tiles, nopeIds);
        }

        if (tiles.getId() == id) {
            return generateNextWidgetId(tiles, nopeIds);
        }

        if (tiles.getWidget(id) == null) {
            return id;
        }

        return generateNextWidgetId(tiles, nopeIds);
    }

    private static int generateWidgetId() {
        return generateRandomInt(0, 100000);
    }

    public static int generateWelteRaGroupId() {
        return generateRandomInt(100000, 200000);
    }

    public static int generateNextActionId(int[] nopeIds) {
        int id = generateActionId();
        if (ArrayUtils.contains(nopeIds, id)) {
            return generateNextActionId(nopeIds);
        }
        return id;
    }

    private static int generateRandomInt(int min, int max) {
        // The result lies in [min, max). For (100000, 200000), nextInt(100000) yields 0 to 99999,
        // giving 100000 to 199999.
        return min + RANDOM.nextInt(max - min);
    }

    public static int generateNextActionId(ArrayList<BaseAutomationAction> actions) {
        int id = generateActionId();

        for (BaseAutomationAction action : actions) {
            if (action.getId() == id) {
                return generateNextActionId(actions);
            }
        }
        return id;
    }

    private static int generateActionId() {
        return generateRandomInt(0, 100000);
    }

    private IdGenerator() {
    }

    public static int generateWelteRaTileTemplateId() {
        return generateRandomInt(0, 100000);
    }

    public static int generateWelteRaGroupTemplateId() {
        return generateRandomInt(0, 100000);
    }
}
