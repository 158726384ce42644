/*
 * Callback that receives a result from a BaseFragment together with an ActionMarkerB.
 */
package app.callback;

import app.base.BaseFragment;

public interface ResultCallback {

    void onResult(BaseFragment source, ActionMarkerB widget);

}
