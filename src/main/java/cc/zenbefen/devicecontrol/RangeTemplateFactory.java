/*
 * Builds a platform RangeTemplate by passing the id, bounds, current value, step and format string
 * straight through.
 */
package cc.zenbefen.devicecontrol;

import android.service.controls.templates.RangeTemplate;

public abstract class RangeTemplateFactory {
	public static RangeTemplate createRangeTemplate(String templateId, float min, float max, float current, float step, CharSequence formatString) {
		return new RangeTemplate(templateId, min, max, current, step, formatString);
	}
}
