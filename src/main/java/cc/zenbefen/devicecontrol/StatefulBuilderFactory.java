/*
 * Creates a platform Control.StatefulBuilder for the given control id and pending intent, with no
 * extra setup.
 */
package cc.zenbefen.devicecontrol;

import android.app.PendingIntent;
import android.service.controls.Control;

public abstract class StatefulBuilderFactory {

	public static Control.StatefulBuilder createStatefulBuilder(String controlId, PendingIntent action) {

		return new Control.StatefulBuilder(controlId, action);
	}
}
