package shellinjection;

import cc.zenbefen.shell.activity.ClientActivity;

/**
 * Injects the fields of a ClientActivity; the activity component implements it.
 */
public interface ClientActivityComponent {
    void injectClientActivity(ClientActivity activity);
}
