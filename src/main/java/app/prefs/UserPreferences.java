/*
 * Keeps the user's credentials, server, port, Wi-Fi passwords and feature switches in one
 * SharedPreferences store named "user". The store is opened lazily through PreferencesProvider
 * once init has supplied a Context and the default server and port. A single shared instance
 * caches a User. The userStale flag starts true, so the first getUser or isLogged reads storage,
 * and loadUser and the create helpers clear the flag. Most reads go through a Safe helper that
 * returns the default on a null store or a SecurityException. Until init runs, reads give defaults
 * and writes are not stored.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.util.HashUtils;
import app.util.PreferencesProvider;
import cc.zenbefen.model.additional.User;

import java.util.Set;

public class UserPreferences {
    /**
     * Built eagerly, but its fields stay empty until init is called, so every accessor has to cope
     * with a null context.
     */
    private static final UserPreferences instance = new UserPreferences();

    private Context context;
    private SharedPreferences preferences;

    /**
     * In-memory user from the last load or save; it is used in place of storage only while
     * userStale is false.
     */
    private User user = new User();

    private int defaultPort;
    private String defaultServer;
    /**
     * True until the first load or create call, which forces getUser and isLogged to go to storage
     * instead of the cached user.
     */
    private boolean userStale = true;

    /**
     * Recovery after a SecurityException. If no store is open yet, it deletes and reopens the
     * "user" file. Otherwise it first tries to clear every key, and only if that also throws does
     * it delete and reopen. When it succeeds, every stored key is gone. It does nothing when init
     * has not supplied a context.
     */
    private void reopenPreferences() {
        if (preferences == null) {
            if (context == null) return;
            PreferencesProvider.delete(context, "user");
            preferences = PreferencesProvider.open(context, "user");
        } else {
            try {
                preferences.edit().clear().apply();
            } catch (SecurityException e) {
                if (context == null) return;
                PreferencesProvider.delete(context, "user");
                preferences = PreferencesProvider.open(context, "user");
            }
        }
    }


    /**
     * Returns defValue for a null store. On a SecurityException it resets the store through
     * reopenPreferences and still returns defValue, so a failed read looks the same as a missing
     * key.
     */
    private boolean getBooleanSafe(SharedPreferences pref, String key, boolean defValue) {
        if (pref == null) {
            return defValue;
        }
        try {
            return pref.getBoolean(key, defValue);
        } catch (SecurityException e) {
            reopenPreferences();
            return defValue;
        }
    }

    public static UserPreferences getInstance()  {
        return instance;
    }

    /**
     * Same null and SecurityException handling as getBooleanSafe, for int values.
     */
    private int getIntSafe(SharedPreferences pref, String key, int defValue) {
        if (pref == null) {
            return defValue;
        }
        try {
            return pref.getInt(key, defValue);
        } catch (SecurityException e) {
            reopenPreferences();
            return defValue;
        }
    }

    /**
     * Same null and SecurityException handling as getBooleanSafe, for long values.
     */
    private long getLongSafe(SharedPreferences pref, String key, long defValue) {
        if (pref == null) {
            return defValue;
        }
        try {
            return pref.getLong(key, defValue);
        } catch (SecurityException e) {
            reopenPreferences();
            return defValue;
        }
    }

    /**
     * Opens the store on first use and keeps it. It returns null while init has not set a context,
     * which callers treat as "use defaults" or "skip the write".
     */
    private SharedPreferences getPreferences() {
        if (context == null) return null;
        if (preferences == null) {
            preferences = PreferencesProvider.open(context, "user");
        }
        return preferences;
    }

    /**
     * Same null and SecurityException handling as getBooleanSafe, for strings; defValue may itself
     * be null.
     */
    private String getStringSafe(SharedPreferences pref, String key, String defValue) {
        if (pref == null) {
            return defValue;
        }
        try {
            return pref.getString(key, defValue);
        } catch (SecurityException e) {
            reopenPreferences();
            return defValue;
        }
    }

    /**
     * defValue is returned both when there is no store and when the key was never written, so the
     * caller picks the value for a fresh install.
     */
    public boolean isAnalyticsEnabled(final boolean defValue) {
            SharedPreferences pref = getPreferences();
            if (pref == null) {
                return defValue;
            }
            return getBooleanSafe(pref, "analyticsEnabled", defValue);
    }

    /** The user's choice of the about screen's analytics switch; read back at each start. */
    public void setAnalyticsEnabled(boolean enabled) {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return;
        }
        pref.edit()
            .putBoolean("analyticsEnabled", enabled)
            .apply();
    }

    /** The user's choice of the about screen's crash-report switch; read back at each start. */
    public void setCrashlyticsEnabled(boolean enabled) {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return;
        }
        pref.edit()
            .putBoolean("crashlyticsEnabled", enabled)
            .apply();
    }

    /**
     * False unless true was stored by setBiometricEnabled; clearSession removes the key and logout
     * stores false.
     */
    public boolean isBiometricEnabled() {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return false;
        }
        return getBooleanSafe(pref, "biometricEnabled", false);
    }

    /**
     * Same rules as isAnalyticsEnabled, for the crash-report switch.
     */
    public boolean isCrashlyticsEnabled(final boolean defValue) {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return defValue;
        }
        return getBooleanSafe(pref, "crashlyticsEnabled", defValue);
    }

    /**
     * Uses the cached user once it is current. Before the first load it reads only the "logged"
     * flag from storage and leaves the cache untouched.
     */
    public boolean isLogged() {
        if (!userStale) {
            return user.isLogged();
        }

        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return false;
        }

        return getBooleanSafe(pref, "logged", false);
    }

    /**
     * Rebuilds the user from storage and marks the cache current. An empty user with the init
     * server and port comes back when there is no store, when the login is empty, or when both
     * password keys are empty. For example, login "a" with password "" and passwordBc "" still
     * yields an empty user.
     */
    public User loadUser() {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            this.user = User.createEmptyUser(defaultServer, defaultPort);
            userStale = false;
            return this.user;
        }

        String login = getStringSafe(pref, "login", "");
        if (TextUtils.isEmpty(login)) {
            this.user = User.createEmptyUser(defaultServer, defaultPort);
            userStale = false;
            return this.user;
        }

        String password = getStringSafe(pref, "password", "");
        String password2 = getStringSafe(pref, "passwordBc", "");

        if (TextUtils.isEmpty(password) && TextUtils.isEmpty(password2)) {
            this.user = User.createEmptyUser(defaultServer, defaultPort);
            userStale = false;
            return this.user;
        }

        // Only a non-empty login with at least one password gets here; host and port fall back to
        // the init defaults if they were never stored.
        User localUser = new User();
        localUser.login = login;
        localUser.password = password;
        localUser.password2 = password2;

        localUser.logged = getBooleanSafe(pref, "logged", false);
        localUser.host = getStringSafe(pref, "server", defaultServer);
        localUser.port = getIntSafe(pref, "port", defaultPort);
        localUser.geoIP = getStringSafe(pref, "geoServer", null);

        // The cache holds a separate User built from localUser, while the caller gets localUser
        // itself.
        this.user = new User(localUser);
        userStale = false;
        return localUser;
    }

    /**
     * Builds an empty user that keeps the stored server and port, not the init defaults, and marks
     * the cache current even though nothing is saved here. saveUser does not write those keys and
     * clearSession does not remove them, so they survive resetUser.
     */
    User createDefaultUser() {
        userStale = false;
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return User.createEmptyUser(defaultServer, defaultPort);
        }
        String server = getStringSafe(pref, "server", defaultServer);
        int port = getIntSafe(pref, "port", defaultPort);
        return User.createEmptyUser(server, port);
    }

    /**
     * Like createDefaultUser, but it keeps sourceUser's login. A null source or a missing store
     * falls back to a fully empty user with the init server and port.
     */
    User createUserKeepingLogin(User sourceUser) {
        userStale = false;
        SharedPreferences pref = getPreferences();
        if (pref == null || sourceUser == null) {
            return User.createEmptyUser(defaultServer, defaultPort);
        }
        String server = getStringSafe(pref, "server", defaultServer);
        int port = getIntSafe(pref, "port", defaultPort);
        return User.createEmptyUser(sourceUser.login, server, port);
    }

    /**
     * Writes an int to any key. On a SecurityException the whole store is reset through
     * reopenPreferences and the value is not kept.
     */
    public void putInt2(final String key, final int value) {
            SharedPreferences pref = getPreferences();
            if (pref == null) {
                return;
            }
            try {
                pref.edit().putInt(key, value).apply();
            } catch (SecurityException e) {
                reopenPreferences();
            }
    }

    /**
     * Same as putInt2, for a long.
     */
    public void putLong2(final String key, final long value) {
            SharedPreferences pref = getPreferences();
            if (pref == null) {
                return;
            }
            try {
                pref.edit().putLong(key, value).apply();
            } catch (SecurityException e) {
                reopenPreferences();
            }
    }

    /**
     * Same as putInt2, for a string.
     */
    public void putString2(final String key, final String value) {
            SharedPreferences pref = getPreferences();
            if (pref == null) {
                return;
            }
            try {
                pref.edit().putString(key, value).apply();
            } catch (SecurityException e) {
                reopenPreferences();
            }
    }

    /**
     * Same error handling as putInt2; removing a key that is absent changes nothing.
     */
    public void removeKey(final String key) {
            SharedPreferences pref = getPreferences();
            if (pref == null) {
                return;
            }
            try {
                pref.edit().remove(key).apply();
            } catch (SecurityException e) {
                reopenPreferences();
            }
    }

    /**
     * Removes the last-used marker whatever SSID is passed; the stored password key is removed
     * only when wifiSSID is non-null.
     */
    public void forgetWifi(String wifiSSID) {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return;
        }
        SharedPreferences.Editor editor = pref.edit().remove(LAST_USED_WIFI);
        if (wifiSSID != null) {
            // Keys are "wifi_" plus the SSID, so "Home" gives "wifi_Home". This matches saveWifi,
            // getWifiPassword and the prefix that clearSession removes.
            editor.remove(String.format("wifi_%s", wifiSSID));
        }
        editor.apply();
    }

    /**
     * Sets the cache before touching storage, so the in-memory user changes even with no store.
     * Server and port are not written and keep their earlier stored values. userStale is left as
     * it is, so a cache that was never loaded is still reloaded by the next getUser.
     */
    public void saveUser(User userInput) {
            this.user = new User(userInput);
            SharedPreferences pref = getPreferences();
            if (pref == null) {
                return;
            }
            pref.edit()
                    .putString("login", userInput.login)
                    .putString("password", userInput.password)
                    .putString("passwordBc", userInput.password2)
                    .putBoolean("logged", userInput.logged)
                    .putString("geoServer", userInput.geoIP)
                    .apply();
    }

    /**
     * -1 is what clearSession stores and what getOrganizationId falls back to.
     */
    public void setOrganizationId(int orgId) {
            SharedPreferences pref = getPreferences();
            if (pref == null) {
                return;
            }
            pref.edit().putInt("organizationId", orgId).apply();
    }

    /**
     * Stores the password under the "wifi_" key and records the SSID as last used in one apply,
     * which is what getLastUsedWifiPassword reads back.
     */
    public void saveWifi(String wifiSSID, String wifiPass) {
            SharedPreferences pref = getPreferences();
            if (pref == null) {
                return;
            }
            pref.edit()
                    .putString(String.format("wifi_%s", wifiSSID), wifiPass)
                    .putString(LAST_USED_WIFI, wifiSSID)
                    .apply();
    }

    public void setBiometricEnabled(boolean enabled) {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return;
        }
        pref.edit()
            .putBoolean("biometricEnabled", enabled)
            .apply();
    }

    /**
     * Nothing in this class sets the flag back to false, and clearSession leaves it in place.
     */
    public void markCredentialsLoaded() {
            SharedPreferences pref = getPreferences();
            if (pref == null) {
                return;
            }
            pref.edit().putBoolean("credsLoaded", true).apply();
    }

    public void setUserId(long userId) {
            SharedPreferences pref = getPreferences();
            if (pref == null) {
                return;
            }
            pref.edit().putLong("userId", userId).apply();
    }

    /**
     * Removes per-session data but keeps login, both password keys, the logged flag, server and
     * port; logout and resetUser then overwrite the credentials through saveUser.
     */
    void clearSession() {
            SharedPreferences pref = getPreferences();
            if (pref == null) {
                return;
            }
            // All removals collect in this one editor and are applied together at the end.
            SharedPreferences.Editor editor = pref.edit();
            Set<String> prefKeys;
            // If listing the keys throws anything, the store is reset through reopenPreferences
            // and nothing else is removed.
            try {
                prefKeys = pref.getAll().keySet();
            } catch (Throwable throwable) {
                reopenPreferences();
                return;
            }
            for (String prefKey : prefKeys) {
                if (prefKey == null) continue;
                // Drops every saved form value and Wi-Fi password by prefix, for example
                // "wifi_Home".
                if (prefKey.startsWith("form_values_")
                        || prefKey.startsWith("wifi_")) {
                    editor.remove(prefKey);
                }
            }

            // organizationId is written as -1 rather than removed; getOrganizationId gives -1 in
            // both cases.
            editor.putInt("organizationId", -1)
                    .remove("userId")
                    .remove("geoServer")
                    .remove("biometricEnabled")
                    .remove("crashlyticsEnabled")
                    .remove("analyticsEnabled")
                    .remove("logsEnabled")
                    .remove(LAST_USED_WIFI)
                    .apply();
    }

    /**
     * Clears the session keys, stores biometrics as off, then saves an empty user that keeps the
     * current login. getUser runs after clearSession, which leaves the login key in place, so a
     * stale cache still reloads the login.
     */
    public void logout()  {
        clearSession();
        setBiometricEnabled(false);
        saveUser(createUserKeepingLogin(getUser()));
    }

    /**
     * Like logout, but the login is dropped as well, leaving only the stored server and port.
     */
    public void resetUser() {
        clearSession();
        saveUser(createDefaultUser());
    }

    public void resetIfNotLogged() {
        // Reads the user through getUser, so a stale cache is reloaded from storage first.
        if (!getUser().logged) {
            resetUser();
        }
    }

    /**
     * Returns null unless the cached user is logged in with a non-empty login and a stored userId.
     * Otherwise it hashes the login with the decimal userId as salt; userId 42 gives the salt
     * "42".
     */
    public String getLoginHash() {
        User loggedUser = getUser();
        if (loggedUser.logged && !TextUtils.isEmpty(loggedUser.login)) {
            long userId = getUserId();
            return userId == -1 ? null : HashUtils.hashWithSalt(loggedUser.login, String.valueOf(userId));
        } else {
            return null;
        }
    }

    /**
     * Works before init too, because a null store makes getIntSafe return defValue.
     */
    public int getInt(final String key, final int defValue) {
        return getIntSafe(getPreferences(), key, defValue);
    }

    /**
     * -1 when there is no store or the key was never set.
     */
    public int getOrganizationId() {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return -1;
        }
        return getIntSafe(pref, "organizationId", -1);
    }

    /**
     * Null when no network is recorded as last used; otherwise it is that SSID's stored password,
     * which may itself be null.
     */
    public String getLastUsedWifiPassword() {
        String wifiSSID = getLastUsedWifi();
        if (TextUtils.isEmpty(wifiSSID)) {
            return null;
        }
        return getWifiPassword(wifiSSID);
    }

    /**
     * Null when there is no store or no network has been saved.
     */
    public String getLastUsedWifi() {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return null;
        }
        return getStringSafe(pref, LAST_USED_WIFI, null);
    }

    /**
     * defValue is an int and is widened to long for the lookup.
     */
    public long getLong(final String key, final int defValue) {
        return getLongSafe(getPreferences(), key, defValue);
    }

    /**
     * The stored server, or the init default; saveCredentials uses this so new credentials stay on
     * the current server.
     */
    public String getServer() {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return defaultServer;
        }
        return getStringSafe(pref, "server", defaultServer);
    }

    /**
     * The stored port, or the init default; it is paired with getServer in saveCredentials.
     */
    public int getPort() {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return defaultPort;
        }
        return getIntSafe(pref, "port", defaultPort);
    }

    public String getString(final String key, final String defValue) {
        return getStringSafe(getPreferences(), key, defValue);
    }

    /**
     * Loads from storage on first access. After that it returns the cached instance itself, so
     * changes made to it are seen by later calls until the next load or save.
     */
    public User getUser() {
        if (userStale) {
            loadUser();
        }
        return this.user;
    }

    /**
     * -1 when there is no store, no stored id, or a SecurityException; getLoginHash treats -1 as
     * "no hash".
     */
    public long getUserId() {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return -1;
        }
        try {
            return pref.getLong("userId", -1);
        } catch (SecurityException e) {
            return -1;
        }
    }

    /**
     * Null when there is no store or nothing was saved for this SSID.
     */
    public String getWifiPassword(final String wifiSSID) {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return null;
        }
        return getStringSafe(pref, String.format("wifi_%s", wifiSSID), null);
    }

    /**
     * Must run before anything is read or stored. It only records the values, and the store opens
     * on the next access. New defaults affect only fallbacks, not values already stored.
     */
    public void init(Context context, String server, int port) {
        this.context = context;
        this.defaultServer = server;
        this.defaultPort = port;
    }

    /**
     * Replaces the stored credentials, through saveUser, with a new user built for the current
     * server and port.
     */
    public void saveCredentials(String userName, String pass) {
        saveUser(User.createUser(userName, pass, false, getServer(), getPort()));
    }

    /**
     * Same as saveCredentials, but url is also stored under "geoServer".
     */
    public void saveCredentialsWithGeo(String userName, String pass, String url) {
        User newUser = User.createUser(userName, pass, false, getServer(), getPort());
        newUser.geoIP = url;
        saveUser(newUser);
    }

    /**
     * Key shared by saveWifi, forgetWifi, getLastUsedWifi and clearSession.
     */
    private static final String LAST_USED_WIFI = "last_used_wifi";
}
