/*
 * Callback pair: onSuccess receives a string id, and onFailure receives the exception instead.
 */
package app.misc;

public interface DeviceIdListener {

    void onSuccess(String adId);

    void onFailure(Exception e);
}
