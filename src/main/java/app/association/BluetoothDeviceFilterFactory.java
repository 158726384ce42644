/*
 * Hands out a new BluetoothDeviceFilter.Builder on each call to newBuilder.
 */
package app.association;

import android.companion.BluetoothDeviceFilter;

public abstract class BluetoothDeviceFilterFactory {
  public static BluetoothDeviceFilter.Builder newBuilder() {
    return new BluetoothDeviceFilter.Builder();
  }
}
