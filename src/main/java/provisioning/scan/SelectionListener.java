/*
 * Callback that hands a chosen ConnectParams to its listener.
 */
package provisioning.scan;

import provisioning.ConnectParams;

public interface SelectionListener {
    void onSelected(ConnectParams params);
}
