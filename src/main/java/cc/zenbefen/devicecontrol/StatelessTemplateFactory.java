/*
 * Creates a platform StatelessTemplate that carries only the given template id.
 */
package cc.zenbefen.devicecontrol;

import android.service.controls.templates.StatelessTemplate;

public abstract class StatelessTemplateFactory {
	public static StatelessTemplate createStatelessTemplate(String templateId) {
		return new StatelessTemplate(templateId);
	}
}
