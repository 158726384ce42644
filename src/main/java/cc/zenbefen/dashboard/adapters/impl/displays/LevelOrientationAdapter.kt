/*
 * Overrides the vertical-orientation hook of LevelDisplayAdapter so that it passes 2 to
 * LevelView.setOrientation.
 */
package cc.zenbefen.dashboard.adapters.impl.displays

import cc.zenbefen.dashboard.views.level.LevelView

class LevelOrientationAdapter : LevelDisplayAdapter() {

    override fun applyVerticalOrientation(levelView: LevelView) {
        levelView.setOrientation(2)
    }
}
