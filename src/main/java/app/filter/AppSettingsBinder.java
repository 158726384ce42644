package app.filter;

import android.widget.Button;
import android.widget.TextView;

import cc.zenbefen.model.core.AppSettings;

/**
 * Implementations write settings into views supplied by the caller. updateLabels takes the same
 * two labels as updateViews, but no button.
 */
public interface AppSettingsBinder {
    /**
     * Binds two labels and a button to the given settings.
     *
     * @param leftTLabel first label.
     * @param leftBLabel second label.
     * @param rightButton button.
     * @param appSettings settings to show.
     */
    public void updateViews(
            TextView leftTLabel,
            TextView leftBLabel,
            Button rightButton,
            AppSettings appSettings) ;


    /** Binds two labels to the given settings. */
    public void updateLabels(TextView leftTLabel, TextView leftBLabel, AppSettings appSettings);
}
