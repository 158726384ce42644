package leveldisplay;

import cc.zenbefen.model.core.widget.displays.AbstractLevelDisplay;

/**
 * Editor preview of the level display in both orientations: the level drawn by its dashboard adapter, filled to generated values for its data stream (a tap or a shake draws new ones).
 */
public final class LevelDisplayFragment extends LevelDisplayFragmentBase<AbstractLevelDisplay> {
}
