/*
 * Creates a platform ToggleTemplate from a template id and a prebuilt ControlButton, adding
 * nothing else.
 */
package cc.zenbefen.devicecontrol;

import android.service.controls.templates.ControlButton;
import android.service.controls.templates.ToggleTemplate;

public abstract class ToggleTemplateFactory {
	public static ToggleTemplate createToggleTemplate(String templateId, ControlButton button) {
		return new ToggleTemplate(templateId, button);
	}
}
