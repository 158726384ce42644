/*
 * Adds a play mode on top of the base dashboard layout's theme and background handling. In play
 * mode the background is the theme's project background color; otherwise the parent still chooses
 * between the active and plain widget colors. setPlayMode tells subclasses through
 * onPlayModeChanged before it repaints.
 */
package cc.zenbefen.dashboard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.zenbefen.themes.AppTheme;

/**
 * Abstract dashboard layout that defines play/edit modes for children widgets.
 *
 */
public abstract class AbstractStateDashboardLayout extends AbstractDashboardLayout {

    private boolean playMode;

    private int playModeColor;

    public AbstractStateDashboardLayout(@NonNull Context context) {
        super(context);
        this.playMode = false;
    }

    public AbstractStateDashboardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.playMode = false;
    }

    @Override
    public void applyTheme(@NonNull AppTheme appTheme) {
        // playModeColor is read before super.applyTheme because the parent ends by calling
        // updateBackground, and in play mode that override paints with this color.
        this.playModeColor = appTheme.parseColor(appTheme.projectStyle.getBackgroundColor());

        super.applyTheme(appTheme);
    }

    @Override
    public boolean isPlayMode() {
        return playMode;
    }

    @Override
    protected void updateBackground() {
        if (playMode) {
            setBackgroundColor(playModeColor);
        } else {
            super.updateBackground();
        }
    }

    /**
     * Called after Play Mode change received.
     *
     * @param playModeOn changed to Play Mode or not
     */
    protected void onPlayModeChanged(boolean playModeOn) {
    }

    public void setPlayMode(boolean playMode) {
        // A repeated call with the same value returns here, so onPlayModeChanged runs only on a
        // real change and the background is not repainted needlessly.
        if (this.playMode == playMode) {
            return;
        }

        this.playMode = playMode;

        onPlayModeChanged(playMode);

        updateBackground();
    }

}
