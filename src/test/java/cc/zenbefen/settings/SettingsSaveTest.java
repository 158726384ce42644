/*
 * Checks the settings view model's save against a local server link. First it saves with no edits
 * and expects the stored profile settings to be an empty JSON object. Then it flips one
 * notification setting and waits until the store shows it under notificationSettings. A new link
 * is made for each test instance and closed after each test, and every read of the user's settings
 * holds the server store's lock.
 */
package cc.zenbefen.settings;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.SavedStateHandle;

import cc.zenbefen.constructor.ServerLink;
import cc.zenbefen.settings.viewmodel.SettingsViewModel;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings screen's view model sends the user's settings only when they differ from the ones
 * the server gave at sign-in: leaving the screen unchanged sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsSaveTest {

    /**
     * Its account and events feed the view model, and close() shuts it down after each test.
     */
    private final ServerLink link = new ServerLink();

    @After
    public void close() {
        link.close();
    }

    @Test
    public void onlyChangedSettingsAreSent() {
        SettingsViewModel settings = new SettingsViewModel(new SavedStateHandle(), link.account, link.events);
        settings.saveSettings();
        // settle(300) lets the link run for a while so that an unwanted send would already have
        // landed. Checking at once could pass even while a send was still on its way.
        link.settle(300);
        // The read holds the store's lock, the same one the polling check below takes.
        synchronized (link.server.store()) {
            assertEquals(new JsonObject(), link.user.profileSettings);
        }

        settings.setNotifyWhenOffline(true, false);
        settings.saveSettings();
        // until polls the condition because a real send arrives at some later point. The null
        // check covers polls that run before notificationSettings exists.
        link.until(() -> {
            synchronized (link.server.store()) {
                JsonObject notifications = link.user.profileSettings.getAsJsonObject("notificationSettings");
                return notifications != null && notifications.get("notifyWhenOffline").getAsBoolean();
            }
        });
    }
}
