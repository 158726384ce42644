/*
 * Creates a platform Control.StatelessBuilder for the given control id and pending intent, with no
 * extra setup.
 */
package cc.zenbefen.devicecontrol;

import android.app.PendingIntent;
import android.service.controls.Control;

public abstract class StatelessBuilderFactory {

	public static Control.StatelessBuilder createStatelessBuilder(String controlId, PendingIntent action) {

		return new Control.StatelessBuilder(controlId, action);
	}
}
