/*
 * Update-flow callbacks; availability and download events each pass an action to invoke.
 */
package app.update;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface AppUpdateCallback {
    boolean isReady();

    void onComplete();

    void onError(Exception e);

    void onUpdateAvailable(Function0<Unit> action);

    void onUpdateDownloaded(Function0<Unit> action);
}
