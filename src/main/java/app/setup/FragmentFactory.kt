/*
 * Abstract factory for the fragments a setup activity shows: one built per ConnectionType2 value,
 * an optional default that may be null, a settings fragment, and an options array.
 */
package app.setup

import android.app.Activity
import androidx.fragment.app.Fragment
import provisioning.ConnectionType2

abstract class FragmentFactory {
    abstract fun createFragment(activity: Activity, boardInfo: ConnectionType2): Fragment
    open fun createDefaultFragment(activity: Activity): Fragment? {
        return null
    }

    abstract fun getOptions(activity: Activity): Array<String>?
    abstract fun createSettingsFragment(activity: Activity): Fragment
    abstract fun hasSettings(activity: Activity): Boolean
}
