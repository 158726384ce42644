/*
 * Reports a changed preference as a key, an entry value and a checked state.
 */
package provisioning.scan;

public interface PreferenceListener {
    void onPreferenceChanged(String key, String entryValue, boolean isChecked);
}
