package transport.scheduling;

import Kc.f_2;

import Nc.a_2;

public abstract class StoreFactory {

    /**
     * Package-private. SchemaManagerFactory uses it to build the store from storeConfig.
     */
    static f_2 createStore(a_2 storeConfig) {
        return f_2.f(storeConfig);
    }
}
