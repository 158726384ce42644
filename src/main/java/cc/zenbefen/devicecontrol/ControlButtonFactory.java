/*
 * Wraps the platform ControlButton constructor, passing the checked flag and description through
 * unchanged.
 */
package cc.zenbefen.devicecontrol;

import android.service.controls.templates.ControlButton;

public abstract class ControlButtonFactory {
	public static ControlButton createControlButton(boolean checked, CharSequence csd) {
        return new ControlButton(checked, csd);
    }
}
