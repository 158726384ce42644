/*
 * Callback that receives a server config and board info together.
 */
package app.setup;

import provisioning.BoardInfo;
import provisioning.ServerConfig;

public interface DataBindingCallback {
    void onDataBound(ServerConfig serverConfig, BoardInfo boardInfo);
}
