package shellinjection;

import cc.zenbefen.shell.activity.MainActivity;

/**
 * Injects the fields of a MainActivity; the activity component implements it.
 */
public interface MainActivityComponent {
    void injectMainActivity(MainActivity activity);
}
