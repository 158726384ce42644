/*
 * Creates a platform ToggleRangeTemplate that pairs a checked flag and description with an already
 * built RangeTemplate under one id.
 */
package cc.zenbefen.devicecontrol;

import android.service.controls.templates.RangeTemplate;
import android.service.controls.templates.ToggleRangeTemplate;

public abstract class ToggleRangeTemplateFactory {
	public static ToggleRangeTemplate createToggleRangeTemplate(String templateId, boolean checked, CharSequence csd, RangeTemplate rangeTemplate) {
		return new ToggleRangeTemplate(templateId, checked, csd, rangeTemplate);
	}
}
